/*
 * Holds a logistics tracking reply: the outer object carries one PostBean, which holds the
 * logistic and shipper codes, a state, a success flag, a reason and a list of TracesBean entries,
 * each an accept time and station. Plain getters and setters move values in and out, and nothing
 * is checked or converted except the null handling in the trace getters.
 */
package com.dorrolix.zhubao.model.vo;

import java.util.List;

/**
 * 物流单信息
 */
public class GetOrderPostVO extends ParentBean {
    private PostBean post;

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public static class PostBean {
        private String LogisticCode;
        private String ShipperCode;
        private String State;
        private String EBusinessID;
        private String Reason;
        /**
         * A primitive, so it reads false until setSuccess is called.
         */
        private boolean Success;
        /**
         * Stays null until setTraces runs; getTraces returns this same list object, not a copy.
         */
        private List<TracesBean> Traces;

        public String getLogisticCode() {
            return LogisticCode;
        }

        public void setLogisticCode(String LogisticCode) {
            this.LogisticCode = LogisticCode;
        }

        public String getShipperCode() {
            return ShipperCode;
        }

        public void setShipperCode(String ShipperCode) {
            this.ShipperCode = ShipperCode;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }

        public String getEBusinessID() {
            return EBusinessID;
        }

        public void setEBusinessID(String EBusinessID) {
            this.EBusinessID = EBusinessID;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }

        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean Success) {
            this.Success = Success;
        }

        public List<TracesBean> getTraces() {
            return Traces;
        }

        public void setTraces(List<TracesBean> Traces) {
            this.Traces = Traces;
        }

        public static class TracesBean {
            private String AcceptTime;
            private String AcceptStation;

            public String getAcceptTime() {
                // A null time comes back as an empty string, so callers can show or concatenate it
                // without a null check; getAcceptStation does the same for the station.
                return AcceptTime == null ? "" : AcceptTime;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation == null ? "" : AcceptStation;
            }

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }
        }
    }
}
