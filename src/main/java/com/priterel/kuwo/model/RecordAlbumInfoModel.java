/*
 * Describes one album under a status and a message. It holds basic album fields, an equipment
 * block with labels and three lists of equipment items, a list of tracks whose entries each hold a
 * list of file variants, and a collect count. Every nested class except EquipInfoData is inner, so
 * only EquipInfoData can be created without an enclosing instance.
 */
package com.priterel.kuwo.model;

import java.util.ArrayList;

public class RecordAlbumInfoModel {

    public String msg;
    public int status;
    public AlbumInfo data;

    public class AlbumInfo {
        public int aid;
        public String name;
        public String artist;
        public String pic;
        public String pic_204;
        public String pic_60;
        public String releasesdate;
        public boolean equifirst;
        public EquiData equi;
        /**
         * Nested lists of strings, so reading one value takes two indexes, as in
         * img.get(0).get(0).
         */
        public ArrayList<ArrayList<String>> img;
        public ArrayList<AlbumInfoData> list;
        public int collect;

    }

      public class LabelData {
        public String id;
        public String name;
        public String ancestorid;
        public String parentid;

    }

      public class EquiData {
        public String recommend;
        public int aid;
        public String name;
        public String artist;
        public String pic;
        public String pic_204;
        public String pic_60;
        public double transfer;
        public ArrayList<LabelData> label;
        public ArrayList<EquipInfoData> player;
        public ArrayList<EquipInfoData> cartridge;
        public ArrayList<EquipInfoData> preamp;
    }

      public class AlbumInfoData {
          /**
           * An int here, while AlbumInfoDataBean keeps mid as a String, so matching the two needs
           * a conversion.
           */
          public int mid;
          public String name;
          public String artist;
          public ArrayList<AlbumInfoDataBean> list;
    }

      public class AlbumInfoDataBean {
        public String mid;
        public String duration;
        public String filepath;
        public String bitrate;
        public String samplerate;
        public String bitprecision;
        public String format;
        public String filesize;
        public String cdnpre;
    }

    public static class EquipInfoData {
        public String id;
        public String name;
        public String content;
        public String icon;
        public String icon300;
    }
}
