/*
 * Plain string record of one history entry: song, artist and album names with their ids, plus file
 * size and sample rate.
 */
package com.priterel.kuwo.model;

public class VinyHistoryModel {
    public String songname;
    public String filesize;
    public String artist;
    public String samplerate;
    public String aid;
    public String albumname;
    public String mid;
}
