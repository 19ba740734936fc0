// Stand-in for the engine library com.pb.gem, which no registry serves: a small working replacement that reads dataset folders (see README).
package com.pb.gem;

import java.util.Date;

/** What a dataset's dbinfo.properties tells: its expiration date, null when not given. */
public class GemDBInfo {
    private final Date expirationDate;

    GemDBInfo(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
