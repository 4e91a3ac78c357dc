/*
 * Holds three mutable values for one item (a name string, an int image value and a link string),
 * all set together by the constructor and each read or replaced through its own getter and setter;
 * no value is checked, so a null string is stored as given.
 */
package com.bravovio.hatkaraoke.DoiTuong;

public class doituongcasi {
    private  String tencasi;
    private  int hinhanh;
    private String linkyoutube;

    public doituongcasi(String tencasi, int hinhanh, String linkyoutube) {
        this.tencasi = tencasi;
        this.hinhanh = hinhanh;
        this.linkyoutube = linkyoutube;
    }

    public String getTencasi() {
        return tencasi;
    }


    public void setTencasi(String tencasi) {
        this.tencasi = tencasi;
    }

    public int getHinhanh() {
        return hinhanh;
    }

    public void setHinhanh(int hinhanh) {
        this.hinhanh = hinhanh;
    }

    public String getLinkyoutube() {
        return linkyoutube;
    }

    public void setLinkyoutube(String linkyoutube) {
        this.linkyoutube = linkyoutube;
    }
}
