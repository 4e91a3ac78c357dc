package com.bravovio.hatkaraoke.DoiTuong;

import java.io.Serializable;

/**
 * One video row: its title, the URL of its thumbnail and its YouTube video id. Serializable, so a
 * list of them travels to the player in a Bundle.
 */
public class DoiTuongVideo implements Serializable {
    private String tieude;
    private String linkhinhanh;
    private String linkvideo;

    public DoiTuongVideo(String tieude, String linkhinhanh, String linkvideo) {
        this.tieude = tieude;
        this.linkhinhanh = linkhinhanh;
        this.linkvideo = linkvideo;
    }

    public String getTieude() {
        return tieude;
    }

    public String getLinkhinhanh() {
        return linkhinhanh;
    }

    public String getLinkvideo() {
        return linkvideo;
    }
}
