/*
 * Holds a user's task-list result: nickname, two photo fields, total score, a sign-in flag, a list
 * of missions and a list of prizes. Every value, scores and counts included, is a String, so
 * callers must parse numbers and handle null or non-numeric text. MissionArr and PrizeArr are
 * inner, non-static classes, so each instance holds a reference to an enclosing
 * ResultTaskListEntity and can only be built through one, as in outer.new MissionArr(). The two
 * lists are stored and returned as the same objects the setters were given.
 */
package com.norvavan.duola.meng.beenresult;

import java.util.List;

public class ResultTaskListEntity {
    private String nickname;
    private String photo;
    private String all_score;
    /**
     * String flag; its accepted values are not checked in this class.
     */
    private String hasSignIn;
    private List<MissionArr> missionArr;
    private List<PrizeArr> prizeArr;
    private String photobig ;

    public String getPhotobig() {
        return photobig;
    }

    public void setPhotobig(String photobig) {
        this.photobig = photobig;
    }
    /**
     * Non-static, so creating an instance needs an existing ResultTaskListEntity.
     */
    public   class MissionArr {
        private String mission_id;

        private String mission;

        private String score;

        /**
         * total_times and finish_times are strings; deciding whether a mission is done from them,
         * e.g. "2" of "3", requires parsing both first.
         */
        private String total_times;

        private String finish_times;

        /**
         * Stored separately from the two counters; nothing here keeps it consistent with
         * finish_times.
         */
        private String hasFinish;

        public String getMission_id() {
            return mission_id;
        }

        public void setMission_id(String mission_id) {
            this.mission_id = mission_id;
        }

        public String getMission() {
            return mission;
        }

        public void setMission(String mission) {
            this.mission = mission;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTotal_times() {
            return total_times;
        }

        public void setTotal_times(String total_times) {
            this.total_times = total_times;
        }

        public String getFinish_times() {
            return finish_times;
        }

        public void setFinish_times(String finish_times) {
            this.finish_times = finish_times;
        }

        public String getHasFinish() {
            return hasFinish;
        }

        public void setHasFinish(String hasFinish) {
            this.hasFinish = hasFinish;
        }
    }
    /**
     * Non-static like MissionArr, so it also needs an enclosing ResultTaskListEntity.
     */
    public   class PrizeArr {
        private String prize_id;

        private String prize;

        /**
         * Compare with all_score only after parsing: as strings, "100".compareTo("90") is
         * negative, so text order would rank 100 below 90.
         */
        private String exchange_score;

        private String picture;

        public String getPrize_id() {
            return prize_id;
        }

        public void setPrize_id(String prize_id) {
            this.prize_id = prize_id;
        }

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public String getExchange_score() {
            return exchange_score;
        }

        public void setExchange_score(String exchange_score) {
            this.exchange_score = exchange_score;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAll_score() {
        return all_score;
    }

    public void setAll_score(String all_score) {
        this.all_score = all_score;
    }

    public String getHasSignIn() {
        return hasSignIn;
    }

    public void setHasSignIn(String hasSignIn) {
        this.hasSignIn = hasSignIn;
    }

    public List<MissionArr> getMissionArr() {
        return missionArr;
    }

    public void setMissionArr(List<MissionArr> missionArr) {
        this.missionArr = missionArr;
    }

    public List<PrizeArr> getPrizeArr() {
        return prizeArr;
    }

    public void setPrizeArr(List<PrizeArr> prizeArr) {
        this.prizeArr = prizeArr;
    }
}
