/*
 * Turns a plist string into plain Java collections: parse encodes the text as UTF-8, lets dd-plist
 * build its object tree, and convert walks that tree recursively into HashMaps, ArrayLists and the
 * values toJavaObject returns.
 */
package fr.belvoto.utils;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Reads the chat server's XML plist answers: dictionaries become maps, arrays lists, the rest plain values. */
public class PlistParser {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> parse(Context context, String plist) throws Exception {
        // The cast assumes a dictionary at the root; a top-level array or value throws
        // ClassCastException here.
        return (Map<String, Object>) convert(PropertyListParser.parse(plist.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Example: a dictionary whose "items" key holds an array of two dictionaries becomes a map
     * with "items" pointing to a list of two maps; null stays null.
     */
    static Object convert(NSObject object) {
        if (object instanceof NSDictionary) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        if (object instanceof NSArray) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (NSObject item : ((NSArray) object).getArray()) list.add(convert(item));
            return list;
        }
        return object == null ? null : object.toJavaObject();
    }
}
