package com.lanvomex.datastore;

/**
 * Names of the tables that DBhelp keeps.
 */
public class TableName {
    /** Hosts: urlName, url. */
    public static final String tbl_url_history = "tbl_url_history";
    /** Cloud accounts: titleName, account, password. */
    public static final String tbl_account_history = "tbl_account_history";
}
