/*
 * Wraps a list response of file sign records: data holds a total count and a list of RowsDTO rows.
 * Each row has eighteen fields describing a file, its hospital, initiator, patient, sign status
 * and user. The outer class extends ErrorBean and adds only data. Row fields use snake_case names
 * (file_id, sign_status) except businessGUID, and their getters and setters keep those
 * underscores.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;
import java.util.List;

public class FileSignStatusBean extends ErrorBean {


    /**
     * data : {"rows":[{"businessGUID":"","create_time":"","file_id":"","file_name":"","file_status":"","hospital_id":"","hospital_name":"","id":0,"initiation_time":"","initiator":"","original_text":"","os_name":"","os_no":"","patient":"","sign_status":"","user_id":"","user_id_card":"","user_no":""}],"total":0}
     */

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * DataDTO is not Serializable, while each RowsDTO is, so individual rows can be serialized but
     * this wrapper cannot.
     */
    public static class DataDTO {
        /**
         * rows : [{"businessGUID":"","create_time":"","file_id":"","file_name":"","file_status":"","hospital_id":"","hospital_name":"","id":0,"initiation_time":"","initiator":"","original_text":"","os_name":"","os_no":"","patient":"","sign_status":"","user_id":"","user_id_card":"","user_no":""}]
         * total : 0
         */

        private int total;
        /**
         * total is stored independently of rows and never recomputed; with a total of 40 and 20
         * rows, both values are kept as given. rows is null when never set, so callers iterating
         * it must check for null first.
         */
        private List<RowsDTO> rows;

        /**
         * Returns the same list reference held here, so adding or removing rows through it changes
         * this object.
         */
        public List<RowsDTO> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public void setRows(List<RowsDTO> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Every RowsDTO field is a String or an int, so Java serialization of a row needs nothing
         * extra.
         */
        public static class RowsDTO implements Serializable {
            /**
             * businessGUID :
             * create_time :
             * file_id :
             * file_name :
             * file_status :
             * hospital_id :
             * hospital_name :
             * id : 0
             * initiation_time :
             * initiator :
             * original_text :
             * os_name :
             * os_no :
             * patient :
             * sign_status :
             * user_id :
             * user_id_card :
             * user_no :
             */

            private String businessGUID;
            /**
             * The snake_case names match the keys in the JSON sample above. A name-based JSON
             * binder matches on them, so renaming create_time to createTime would stop it matching
             * the create_time key.
             */
            private String create_time;
            private String file_id;
            private String file_name;
            private String file_status;
            private String hospital_id;
            /**
             * hospital_name appears in these rows but has no counterpart in FileDetailsForMsgBean,
             * which carries only hospitalId.
             */
            private String hospital_name;
            /**
             * id is the only int field, so an unset id reads as 0 while every String field reads
             * as null.
             */
            private int id;
            private String initiation_time;
            private String initiator;
            private String original_text;
            private String os_name;
            private String os_no;
            private String patient;
            /**
             * sign_status and file_status are separate strings, and neither setter updates the
             * other.
             */
            private String sign_status;
            private String user_id;
            private String user_id_card;
            private String user_no;

            /**
             * businessGUID is the one camelCase name among the row fields. Its accessors therefore
             * follow normal bean naming, while the rest keep underscores, as in getFile_id.
             */
            public String getBusinessGUID() {
                return businessGUID;
            }

            /**
             * Getter names mirror the underscored fields, so tools that derive property names from
             * accessors see create_time, not createTime.
             */
            public String getCreate_time() {
                return create_time;
            }

            public String getFile_id() {
                return file_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getFile_status() {
                return file_status;
            }

            public String getHospital_id() {
                return hospital_id;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public int getId() {
                return id;
            }

            public String getInitiation_time() {
                return initiation_time;
            }

            public String getInitiator() {
                return initiator;
            }

            public String getOriginal_text() {
                return original_text;
            }

            public String getOs_name() {
                return os_name;
            }

            public String getOs_no() {
                return os_no;
            }

            public String getPatient() {
                return patient;
            }

            public String getSign_status() {
                return sign_status;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_id_card() {
                return user_id_card;
            }

            public String getUser_no() {
                return user_no;
            }

            public void setBusinessGUID(String businessGUID) {
                this.businessGUID = businessGUID;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setFile_id(String file_id) {
                this.file_id = file_id;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public void setFile_status(String file_status) {
                this.file_status = file_status;
            }

            public void setHospital_id(String hospital_id) {
                this.hospital_id = hospital_id;
            }

            public void setHospital_name(String hospital_name) {
                this.hospital_name = hospital_name;
            }

            /**
             * setId takes an int, so a String id taken from FileDetailsForMsgBean must be parsed
             * before it can be stored here.
             */
            public void setId(int id) {
                this.id = id;
            }

            public void setInitiation_time(String initiation_time) {
                this.initiation_time = initiation_time;
            }

            public void setInitiator(String initiator) {
                this.initiator = initiator;
            }

            public void setOriginal_text(String original_text) {
                this.original_text = original_text;
            }

            public void setOs_name(String os_name) {
                this.os_name = os_name;
            }

            public void setOs_no(String os_no) {
                this.os_no = os_no;
            }

            public void setPatient(String patient) {
                this.patient = patient;
            }

            public void setSign_status(String sign_status) {
                this.sign_status = sign_status;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setUser_id_card(String user_id_card) {
                this.user_id_card = user_id_card;
            }

            /**
             * Like every setter here, this stores the value without validation, and null is
             * accepted.
             */
            public void setUser_no(String user_no) {
                this.user_no = user_no;
            }
        }
    }
}
