/*
 * Collects channel codes, each with an optional list of column keys, and turns them into the
 * comma-joined request parameters and the list of column keys that a response is expected to
 * cover. The builder methods return this, so calls can be chained. All three outputs walk the same
 * HashMap, so channels come out in no fixed order.
 */
package com.sysaren.linkme.lib.biscms.forbidden;

import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ConfigQuery {

    private String currentChannel;
    /**
     * Maps a channel code to its column keys; a null list stands for all of that channel's
     * columns.
     */
    private Map<String, List<String>> channelColumns = new HashMap<>();

    public ConfigQuery() {}

    /**
     * Null or empty codes are ignored. Adding a code that is already present keeps its existing
     * column list rather than resetting it to null.
     */
    public ConfigQuery addChannel(String channelCode) {
        if (channelCode != null && channelCode.length() > 0) {
            currentChannel = channelCode;
            if(!channelColumns.containsKey(channelCode)) {
                channelColumns.put(channelCode, null);
            }
        }
        return this;
    }

    /**
     * A null channel leaves the query unchanged.
     */
    public ConfigQuery selectChannel(ConfigConstant.Channel channel) {
        return (channel != null) ? addChannel(channel.getKey()) : this;
    }

    /**
     * With channels "a" and "b" the builder holds "a,b," and the result is "a,b" or "b,a". An
     * empty query gives "".
     */
    public String buildChannelCodes() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String , List<String>> entry : channelColumns.entrySet()) {
            builder.append(entry.getKey());
            builder.append(",");
        }
        return stripSuffix(builder.toString(), ",");
    }

    /**
     * Only non-empty column lists contribute. When every list is null, as addChannel leaves them,
     * the result is an empty string, not null.
     */
    public String buildColumnCodes() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String , List<String>> entry : channelColumns.entrySet()) {
            final List<String> columnKeys = entry.getValue();
            if (columnKeys != null && columnKeys.size() > 0) {
                for (int i = 0; i < columnKeys.size(); ++i) {
                    builder.append(columnKeys.get(i));
                    builder.append(",");
                }
            }
        }
        return stripSuffix(builder.toString(), ",");
    }

    /**
     * Channel codes that Channel.ofKey does not recognise are skipped. A null or empty column list
     * expands to every column the channel declares. The repository uses this list to decide which
     * cached columns to evict.
     */
    public List<String> resolveColumnKeys() {

        List<String> columnKeys = new ArrayList<>();
        for (Map.Entry<String , List<String>> entry : channelColumns.entrySet()) {
            final ConfigConstant.Channel channel = ConfigConstant.Channel.ofKey(entry.getKey());
            if (channel != null) {
                final List<String> subColumns = entry.getValue();
                if (subColumns != null && subColumns.size() > 0) {
                    for (String columnKey : subColumns) {
                        columnKeys.add(columnKey);
                    }
                } else {
                    final List<ConfigConstant.Column> allColumns = channel.getColumns();
                    if (allColumns != null) {
                        for (ConfigConstant.Column column : allColumns) {
                            columnKeys.add(column.getKey());
                        }
                    }
                }
            }
        }
        return columnKeys;
    }

    /**
     * Removes a single trailing suffix only, so "a,b,," becomes "a,b,".
     */
    private static String stripSuffix(String text, String suffix) {
        if (text != null && suffix != null && text.length() >= suffix.length() && text.endsWith(suffix)) {
            return text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

}
