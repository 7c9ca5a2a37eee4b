/*
 * Describes a sign-in state as a wrapper whose single result holds int counters, a flag and a
 * nested description of the next prize. Reads go from the outside in, first getResult and then
 * getNext_prizes. Each of these returns null until its setter runs, so each step needs a null
 * check.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.io.Serializable;

/**
 * Serializable together with its nested ResultBean and NextPrizesBean, which also implement
 * Serializable.
 */
public class SignInNumBean implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {

        private int user_id;
        private int num;
        /**
         * last_time, like user_id, num and flag, is a primitive int. An unset value reads 0 and
         * cannot be told apart from a real 0.
         */
        private int last_time;
        /**
         * flag is a plain int with no named values in this class, so its meaning depends on the
         * numbers the caller compares it against.
         */
        private int flag;
        private NextPrizesBean next_prizes;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getLast_time() {
            return last_time;
        }

        public void setLast_time(int last_time) {
            this.last_time = last_time;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public NextPrizesBean getNext_prizes() {
            return next_prizes;
        }

        public void setNext_prizes(NextPrizesBean next_prizes) {
            this.next_prizes = next_prizes;
        }

        /**
         * right_num and signin_num are independent ints, and nothing here keeps them in any
         * relation to each other. prize_info is the only String in this class and reads null when
         * unset.
         */
        public static class NextPrizesBean implements Serializable {

            private int right_num;
            private int signin_num;
            private String prize_info;

            public int getRight_num() {
                return right_num;
            }

            public void setRight_num(int right_num) {
                this.right_num = right_num;
            }

            public int getSignin_num() {
                return signin_num;
            }

            public void setSignin_num(int signin_num) {
                this.signin_num = signin_num;
            }

            public String getPrize_info() {
                return prize_info;
            }

            public void setPrize_info(String prize_info) {
                this.prize_info = prize_info;
            }
        }
    }
}
