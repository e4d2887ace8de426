/*
 * Carries a staff listing response. DataBean holds a date string, a list of SlistBean person
 * entries and several position and level strings. Both nested classes are static, so they can be
 * created without an outer instance. Every field has a getter and a setter. SlistBean carries the
 * name, photo, department name and two department ids that ContactInfo's constructor also takes.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

public class EmployeeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the payload object; the argument is stored as given, not copied.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it holds no reference to an EmployeeBean and can be built on its own.
     */
    public static class DataBean {


        /**
         * The date stays as text; this class neither parses nor checks it.
         */
        private String nowDate;
        private ArrayList<SlistBean> slist;
        /**
         * A String here but an int in SlistBean, so comparing the two needs a conversion first.
         */
        private String posFlag;
        private String posId;
        /**
         * Three independent strings; nothing in this class links or checks them against each
         * other.
         */
        private String dvpL1;
        private String dvpL2;
        private String dvpL3;

        public String getNowDate() {
            return nowDate;
        }

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        /**
         * Returns the list itself, so caller edits change this bean; it is null until assigned.
         */
        public ArrayList<SlistBean> getSlist() {
            return slist;
        }

        /**
         * Stores the given list, not a copy, replacing any earlier list.
         */
        public void setSlist(ArrayList<SlistBean> slist) {
            this.slist = slist;
        }

        public String getPosFlag() {
            return posFlag;
        }

        public void setPosFlag(String posFlag) {
            this.posFlag = posFlag;
        }

        public String getPosId() {
            return posId;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public String getDvpL1() {
            return dvpL1;
        }

        public void setDvpL1(String dvpL1) {
            this.dvpL1 = dvpL1;
        }

        public String getDvpL2() {
            return dvpL2;
        }

        public void setDvpL2(String dvpL2) {
            this.dvpL2 = dvpL2;
        }

        public String getDvpL3() {
            return dvpL3;
        }

        public void setDvpL3(String dvpL3) {
            this.dvpL3 = dvpL3;
        }

        /**
         * Also static; each entry is one person record with id, company, name, photo and
         * department details.
         */
        public static class SlistBean {
            private int id;
            private String company;
            private String name;
            /**
             * An int flag; this class gives no meaning to its values, and it reads 0 when unset.
             */
            private int delflag;
            private String photo;
            private String depname;
            /**
             * The department ids are strings, while the entry's own id is an int.
             */
            private String depLevel2Id;
            private String depLevel3Id;
            /**
             * The int form of the flag, which defaults to 0, so an unset value cannot be told
             * apart from an explicit 0.
             */
            private int posFlag;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getDelflag() {
                return delflag;
            }

            public void setDelflag(int delflag) {
                this.delflag = delflag;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getDepname() {
                return depname;
            }

            public void setDepname(String depname) {
                this.depname = depname;
            }

            public String getDepLevel2Id() {
                return depLevel2Id;
            }

            public void setDepLevel2Id(String depLevel2Id) {
                this.depLevel2Id = depLevel2Id;
            }

            public String getDepLevel3Id() {
                return depLevel3Id;
            }

            public void setDepLevel3Id(String depLevel3Id) {
                this.depLevel3Id = depLevel3Id;
            }

            public int getPosFlag() {
                return posFlag;
            }

            public void setPosFlag(int posFlag) {
                this.posFlag = posFlag;
            }
        }
    }
}
