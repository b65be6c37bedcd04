/*
 * Plain data holder for a result with a top-level conclusion and conclusion type, plus a list of
 * DataBean entries. Each DataBean carries its own conclusion, message, type and subtype, and a
 * list of HitsBean entries. Each HitsBean pairs a dataset name with the words matched under it.
 * The getters and setters only read and write fields, and the lists are stored and returned as the
 * same references with no copying. error_code and error_msg get starting values but have no
 * accessors here.
 */
package com.callalin.info;

import java.util.List;

public class BdInfo {
    private String conclusion;
    private int conclusionType;
    /**
     * Stays null until setData is called, so callers must check before iterating.
     */
    private List<DataBean> data;
    /**
     * Starts at Integer.MIN_VALUE rather than 0, so a value never assigned differs from a real
     * code of 0.
     */
    private int error_code = Integer.MIN_VALUE;
    private String error_msg = "";
    private int log_id;

    public String getConclusion() {
        return this.conclusion;
    }

    public int getConclusionType() {
        return this.conclusionType;
    }

    public List<DataBean> getData() {
        return this.data;
    }

    public int getLog_id() {
        return this.log_id;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setConclusionType(int conclusionType) {
        this.conclusionType = conclusionType;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLog_id(int log_id) {
        this.log_id = log_id;
    }


    /**
     * One entry of the data list; its fields mirror the outer conclusion and conclusionType, so
     * each entry can carry its own verdict.
     */
    public static class DataBean {
        private String conclusion;
        private int conclusionType;
        private List<HitsBean> hits;
        private String msg;
        private int subType;
        private int type;

        public String getConclusion() {
            return this.conclusion;
        }

        public int getConclusionType() {
            return this.conclusionType;
        }

        public List<HitsBean> getHits() {
            return this.hits;
        }

        public String getMsg() {
            return this.msg;
        }

        public int getSubType() {
            return this.subType;
        }

        public int getType() {
            return this.type;
        }

        public void setConclusion(String conclusion) {
            this.conclusion = conclusion;
        }

        public void setConclusionType(int conclusionType) {
            this.conclusionType = conclusionType;
        }

        public void setHits(List<HitsBean> hits) {
            this.hits = hits;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public void setType(int type) {
            this.type = type;
        }


        /**
         * One matched dataset within an entry: its name and the words matched there, with words
         * null until setWords runs.
         */
        public static class HitsBean {
            private String datasetName;
            private List<String> words;

            public String getDatasetName() {
                return this.datasetName;
            }

            public List<String> getWords() {
                return this.words;
            }

            public void setDatasetName(String datasetName) {
                this.datasetName = datasetName;
            }

            public void setWords(List<String> words) {
                this.words = words;
            }
        }
    }
}
