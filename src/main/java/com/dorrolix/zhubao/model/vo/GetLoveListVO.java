/*
 * Gson model of the favourites reply: a list of entries, each with its goods and that goods'
 * customer-service contact. It extends ParentBean, so resultCode is read first and the list only
 * makes sense on success. Every scalar is a String, prices included, so numbers must be parsed by
 * the caller.
 */
package com.dorrolix.zhubao.model.vo;

import java.util.List;

/**
 * The favourites page: list[] of {id, goodsid, goods{id, name, goodsimg, price, pricenews,
 * collectionCount, time, customer{name, number}}}.
 */
public class GetLoveListVO extends ParentBean {

    /**
     * Stays null when the reply has no list key, for example on an error reply; callers must check
     * it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String goodsid;
        /**
         * Nested object; null if the entry arrives without goods, so getGoods() results must be
         * checked before reading fields.
         */
        private GoodsBean goods;

        public String getId() {
            return id;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String id;
            private String name;
            private String goodsimg;
            /**
             * price and pricenews arrive as strings; Gson also accepts a JSON number here and
             * stores its text.
             */
            private String price;
            private String pricenews;
            private String collectionCount;
            private String time;
            /**
             * May be null when the goods has no customer block; getNumber() can only be read
             * through a non-null customer.
             */
            private CustomerBean customer;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getGoodsimg() {
                return goodsimg;
            }

            public String getPrice() {
                return price;
            }

            public String getPricenews() {
                return pricenews;
            }

            public String getCollectionCount() {
                return collectionCount;
            }

            public String getTime() {
                return time;
            }

            public CustomerBean getCustomer() {
                return customer;
            }

            /**
             * number is the chat id of the goods' customer service.
             */
            public static class CustomerBean {
                private String name;
                private String number;

                public String getName() {
                    return name;
                }

                public String getNumber() {
                    return number;
                }
            }
        }
    }
}
