/*
 * Holds a list of search artist details, stored as passed to the constructor without copying.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class KWArtistModel {

    public ArrayList<SearchAllArtistModel.SearchArtistDetail> kwartist;

    public KWArtistModel(ArrayList<SearchAllArtistModel.SearchArtistDetail> kwartist) {
        this.kwartist = kwartist;
    }
}
