/*
 * Maps the vip_list JSON onto fields of the same names. The envelope's state and title stay at the
 * top level, and everything else sits in the nested Data object, which is null when the answer has
 * no "data".
 */
package com.ralvera.reader.User.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whole vip_list answer, parsed by Gson: the envelope's state and title, and the plans, perks
 * and protocol under "data".
 */
public class VipData {
    private String state;
    private String title;
    private Data data;

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static so the parser can build it without an outer VipData instance.
     */
    public static class Data {
        /**
         * Maps the JSON key "list" onto this field; the other fields use their own names as keys.
         */
        @SerializedName("list")
        private List<VipItemData> vipItemData;
        private List<VipDataPermissions> permissions;
        private String vip_content;
        private String protocol_title;
        private String protocol_content;

        public List<VipItemData> getVipItemData() {
            return vipItemData;
        }

        public List<VipDataPermissions> getPermissions() {
            return permissions;
        }

        public String getVip_content() {
            return vip_content;
        }

        public String getProtocol_title() {
            return protocol_title;
        }

        public String getProtocol_content() {
            return protocol_content;
        }
    }
}
