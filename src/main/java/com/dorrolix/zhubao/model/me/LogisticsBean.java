package com.dorrolix.zhubao.model.me;

import java.util.List;

/**
 * Tracking of a parcel, read with Gson: post{route[]{accept_time, accept_address, remark,
 * opcode}}, the newest step first.
 */
public class LogisticsBean {

    private PostBean post;

    public PostBean getPost() {
        return post;
    }

    public static class PostBean {
        private List<RouteBean> route;

        public List<RouteBean> getRoute() {
            return route;
        }

        public static class RouteBean {
            private String accept_time;
            private String accept_address;
            private String remark;
            /**
             * Carrier step code (e.g. 80 signed for, 33 exception, 70 failed).
             */
            private int opcode;

            public String getAccept_time() {
                return accept_time;
            }

            public String getAccept_address() {
                return accept_address;
            }

            public String getRemark() {
                return remark;
            }

            public int getOpcode() {
                return opcode;
            }
        }
    }
}
