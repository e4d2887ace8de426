// Stand-in for AMap search's com.amap.api.services.poisearch.PoiSearch (AMap's servers can't be
// reached): searches the place list places.json (stubs/places.json, on the class path) for places
// of the query's city whose name or address holds the keyword, and answers on the main thread
// with code 1000 (success), one page at a time.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The category argument is ignored in this stub, while AMap's query also uses it to limit
         * results to that place type.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> page = new ArrayList<>();
        int code = 1000;
        try {
            JSONArray places = new JSONArray(read("places.json"));
            String key = query.query.toLowerCase();
            int skip = query.pageNum * query.pageSize;
            for (int i = 0; i < places.length() && page.size() < query.pageSize; i++) {
                JSONObject p = places.getJSONObject(i);
                String name = p.getString("name"), address = p.getString("address");
                boolean inCity = query.city == null || query.city.isEmpty() || p.getString("city").startsWith(query.city);
                if (inCity && (name.toLowerCase().contains(key) || address.toLowerCase().contains(key)) && skip-- <= 0) {
                    page.add(new PoiItem(p.getString("id"),
                            new LatLonPoint(p.getDouble("latitude"), p.getDouble("longitude")), name, address));
                }
            }
        } catch (Exception e) {
            code = 1900; // unknown error
        }
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(page), rCode);
                }
            }
        });
    }

    private static String read(String name) throws Exception {
        try (InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
