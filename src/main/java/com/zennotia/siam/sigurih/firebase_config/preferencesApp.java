/*
 * Holds eight app settings: two address strings, a version, a title, two time-like strings, and
 * two Integer values for gateway and netmask. Each field has a getter and setter, and a second
 * constructor fills them all at once.
 */
package com.zennotia.siam.sigurih.firebase_config;

public class preferencesApp {
    String ip;
    String versi;
    String title_app;
    String jampulangbiasa;
    String jampulangsabtu;
    /**
     * Integer rather than int, so gateway and netmask stay null when nothing sets them; callers
     * that unbox them must handle that.
     */
    Integer gateway;
    Integer netmask;
    String iplokal;

    public String getTitle_app() {
        return title_app;
    }

    public void setTitle_app(String title_app) {
        this.title_app = title_app;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVersi() {
        return versi;
    }

    public void setVersi(String versi) {
        this.versi = versi;
    }

    public Integer getGateway() {
        return gateway;
    }

    public void setGateway(Integer gateway) {
        this.gateway = gateway;
    }

    public Integer getNetmask() {
        return netmask;
    }

    public void setNetmask(Integer netmask) {
        this.netmask = netmask;
    }

    public String getJampulangbiasa() {
        return jampulangbiasa;
    }

    public void setJampulangbiasa(String jampulangbiasa) {
        this.jampulangbiasa = jampulangbiasa;
    }

    public String getJampulangsabtu() {
        return jampulangsabtu;
    }

    public void setJampulangsabtu(String jampulangsabtu) {
        this.jampulangsabtu = jampulangsabtu;
    }

    public void setIplokal(String iplokal) {
        this.iplokal = iplokal;
    }

    public String getIplokal() {
        return iplokal;
    }

    /**
     * Empty constructor, so an instance can be created first and filled through the setters.
     */
    public preferencesApp(){}
    /**
     * The parameter order differs from the field order: jampulangsabtu comes last, after iplokal,
     * so positional callers must follow this signature.
     */
    public preferencesApp(String ip, String versi, String title_app, String jampulangbiasa, Integer gateway, Integer netmask, String iplokal, String jampulangsabtu){
        this.ip=ip;
        this.versi=versi;
        this.title_app=title_app;
        this.jampulangbiasa=jampulangbiasa;
        this.jampulangsabtu=jampulangsabtu;
        this.gateway = gateway;
        this.netmask = netmask;
        this.iplokal = iplokal;
    }
}
