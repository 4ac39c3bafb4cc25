/*
 * Stand-in for Luban (top.zibin.luban, not served by any registry): the filter deciding which
 * pictures are compressed.
 */
package top.zibin.luban;

/**
 * Decides whether the picture at a path is compressed; a refused picture is passed on as it is.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
