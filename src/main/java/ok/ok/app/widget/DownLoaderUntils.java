/*
 * Holds two public static lists of integer-keyed string maps, shared across the process; nothing
 * here fills or reads them.
 */
package ok.ok.app.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Download  File param init
 */
public class DownLoaderUntils {
	
 public static List<Map<Integer, String>> downloaderlist = new ArrayList<Map<Integer, String>>();
 public static List<Map<Integer, String>> downloadertitle = new ArrayList<Map<Integer, String>>();
}
