/*
 * Turns one page of a site list, from either a legacy or a current response, into a total count
 * and a list of SiteListManagerItem. It keeps the page number and page size so getStartIndex can
 * place the page within the full list.
 */
package com.evnelio.common.models;

import com.evnelio.common.models.response.LegacySiteListResponse;
import com.evnelio.common.models.response.SiteListItem;
import com.evnelio.common.models.response.SiteListResponse;

import java.util.ArrayList;
import java.util.List;

public class SiteListManagerResponse {
    private int count;
    private int page;
    private int pageSize;
    private List<SiteListManagerItem> sites;

    public SiteListManagerResponse(LegacySiteListResponse response, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        // With a null response only page and pageSize are kept: count stays 0 and getSites returns
        // null.
        if (response == null)
            return;

        this.count = response.getTotal();
        // sites stays null, not empty, when the response carries no list.
        if (response.getSolarFields() != null) {
            this.sites = new ArrayList<>();
            for (SolarField solarField : response.getSolarFields())
                this.sites.add(new SiteListManagerItem(solarField));
        }
    }

    public SiteListManagerResponse(SiteListResponse siteListResponse, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        if (siteListResponse == null) {
            return;
        }

        this.count = siteListResponse.getCount();
        if (siteListResponse.getSites() != null) {
            this.sites = new ArrayList<>();
            for (SiteListItem siteListItem : siteListResponse.getSites())
                this.sites.add(new SiteListManagerItem(siteListItem));
        }
    }

    public int getCount() {
        return count;
    }

    public List<SiteListManagerItem> getSites() {
        return sites;
    }
    /**
     * Offset of this page's first item: page 0 starts at 0, and page 2 with pageSize 20 starts at
     * 40.
     */
    public int getStartIndex(){
        return page*pageSize;
    }
}
