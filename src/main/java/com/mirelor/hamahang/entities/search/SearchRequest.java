/*
 * Carries a search's query, result type, paging, sort column and direction, plus the caller's
 * login token and app version. Only query can be read back here; every other field is write-only
 * and is filled through its setter before the request goes out.
 */
package com.mirelor.hamahang.entities.search;

/**
 * Sent to the server as a JSON body.
 */
public class SearchRequest {
    String query;
    int type;
    /**
     * pageNumber and itemPerPage together pick which slice of the results comes back.
     */
    int pageNumber;
    int itemPerPage;
    int sortColumn;
    boolean sortDesc;
    String loginToken;
    int appVersion;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setItemPerPage(int itemPerPage) {
        this.itemPerPage = itemPerPage;
    }

    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setSortDesc(boolean sortDesc) {
        this.sortDesc = sortDesc;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
