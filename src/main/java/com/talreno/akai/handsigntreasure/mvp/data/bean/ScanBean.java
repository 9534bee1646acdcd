/*
 * Holds a reply that carries a single data item, a page of records with sort orders and counts,
 * and a token pair, next to the inherited ErrorBean members. DataBean and PageBean.RecordsBean
 * declare the same six string fields but are unrelated types, so moving values from one to the
 * other needs a field-by-field copy. PageBean only stores its counts as received: nothing here
 * computes pages from total and size, or checks that the number of records fits within size.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

public class ScanBean extends ErrorBean {

    /**
     * data and page are independent, and either one may be null, so each needs its own null check.
     */
    private DataBean data;
    private PageBean page;
    /**
     * Both tokens are stored as opaque strings that only the setters and getters touch, so
     * replacing the stored pair is up to the caller.
     */
    private String refreshToken;
    private String token;


    public DataBean getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class DataBean {

        private String contractId;
        private String filePath;
        private String hash;
        private String locationId;
        /**
         * over, hash and signPosition are plain strings. No flag parsing or hash check happens
         * here, so callers compare them as text.
         */
        private String over;
        private String signPosition;

        public String getContractId() {
            return contractId;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getHash() {
            return hash;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getOver() {
            return over;
        }

        public String getSignPosition() {
            return signPosition;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setOver(String over) {
            this.over = over;
        }

        public void setSignPosition(String signPosition) {
            this.signPosition = signPosition;
        }
    }

    public static class PageBean {
        /**
         * Primitive ints and booleans default to 0 and false when a key is missing, so a page with
         * current 0 and total 0 may mean the data was absent rather than that the page is empty.
         */
        private int current;
        private boolean hitCount;
        private boolean optimizeCountSql;
        private List<OrdersBean> orders;
        /**
         * Stored independently of total and size, so the three can disagree. For example, total 45
         * with size 10 implies 5 pages, but whatever value arrived is kept.
         */
        private int pages;
        /**
         * The getter returns this list itself, so a caller that modifies the result changes this
         * page's contents.
         */
        private List<RecordsBean> records;
        private boolean searchCount;
        private int size;
        private int total;

        public int getCurrent() {
            return current;
        }

        public boolean isHitCount() {
            return hitCount;
        }

        public boolean isOptimizeCountSql() {
            return optimizeCountSql;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public boolean isSearchCount() {
            return searchCount;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setHitCount(boolean hitCount) {
            this.hitCount = hitCount;
        }

        public void setOptimizeCountSql(boolean optimizeCountSql) {
            this.optimizeCountSql = optimizeCountSql;
        }

        public void setOrders(List<OrdersBean> orders) {
            this.orders = orders;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Nested two levels deep, so from outside the class it is referenced as
         * ScanBean.PageBean.RecordsBean.
         */
        public static class RecordsBean {

            private String contractId;
            private String filePath;
            private String hash;
            private String locationId;
            private String over;
            private String signPosition;

            public String getContractId() {
                return contractId;
            }

            public String getFilePath() {
                return filePath;
            }

            public String getHash() {
                return hash;
            }

            public String getLocationId() {
                return locationId;
            }

            public String getOver() {
                return over;
            }

            public String getSignPosition() {
                return signPosition;
            }

            public void setContractId(String contractId) {
                this.contractId = contractId;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public void setLocationId(String locationId) {
                this.locationId = locationId;
            }

            public void setOver(String over) {
                this.over = over;
            }

            public void setSignPosition(String signPosition) {
                this.signPosition = signPosition;
            }
        }

        /**
         * One sort entry that pairs a column name with a direction flag. Nothing here applies the
         * sort, and a missing asc key reads as false.
         */
        public static class OrdersBean {

            private String column;
            private boolean asc;

            public String getColumn() {
                return column;
            }

            public boolean isAsc() {
                return asc;
            }

            public void setAsc(boolean asc) {
                this.asc = asc;
            }

            public void setColumn(String column) {
                this.column = column;
            }
        }
    }
}
