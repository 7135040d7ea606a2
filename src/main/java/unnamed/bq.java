package unnamed;

/**
 * The IM settings: a app key, b device id, c app name, d download address, e short link, f long link.
 */
public class bq {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
}
