/*
 * Top-level Gson wrapper for a search response, holding the "Result" array as a list of
 * SearchItem.
 */
package com.mirelor.hamahang.entities.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    /**
     * Starts as an empty list, so getResult gives an empty list rather than null when the JSON has
     * no Result key; setResult(null) undoes that.
     */
    @SerializedName("Result")
    @Expose
    private List<SearchItem> Result = new ArrayList<SearchItem>();


    /**
     * 
     * @return
     *     The Result
     */
    public List<SearchItem> getResult() {
        return Result;
    }

    /**
     * 
     * @param Result
     *     The Result
     */
    public void setResult(List<SearchItem> Result) {
        this.Result = Result;
    }

}
