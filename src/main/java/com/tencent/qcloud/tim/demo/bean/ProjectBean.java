/*
 * Holds a three-level response tree in mutable objects. ProjectBean carries a refresh_token
 * string, a numeric code, a msg string and a list of Data entries, and each Data can hold one
 * User. Values go in only through the constructors or setters and come out through the getters,
 * with no checks, conversions or defaults, so every field stays null until something assigns it.
 * Wrapper and Object types let absent values stay null rather than becoming 0 or false. toString
 * on ProjectBean prints the whole tree, because concatenating the list calls each Data.toString,
 * which in turn calls User.toString.
 */
package com.tencent.qcloud.tim.demo.bean;

import java.util.List;

/**
 * Equality is Object identity, because neither this class nor its nested classes override equals
 * or hashCode. Two beans built from the same values therefore compare unequal and act as distinct
 * keys in a HashMap or HashSet.
 */
public class ProjectBean {

    private String refresh_token;
    /**
     * Declared Integer, not int, so an absent code stays null. Unboxing it, as in int c =
     * bean.getCode(), throws NullPointerException when it is null. Comparing two Integer codes
     * with == checks identity, which for values outside -128..127 such as 1000 can be false even
     * when the numbers match, so use equals or intValue.
     */
    private Integer code;
    private String msg;
    /**
     * Null until set. An empty list and a null list are different states here, so code iterating
     * getData() must check for null first.
     */
    private List<Data> data;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean's
     * contents.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes to
     * that list are seen through this bean.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Assigns the four arguments by position in field order. refresh_token and msg are both
     * String, so swapping those two arguments compiles without error and silently exchanges their
     * values.
     */
    public ProjectBean(String refresh_token, Integer code, String msg, List<Data> data) {
        this.refresh_token = refresh_token;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        // Only String fields are wrapped in single quotes, so a null msg prints as msg='null'
        // while a null code prints as code=null. data prints through List.toString as a bracketed,
        // comma-separated run of Data.toString results, e.g. data=[Data{...}, Data{...}], or as
        // data=null when unset.
        return "ProjectBean{" +
                "refresh_token='" + refresh_token + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Leaves all four fields null. This is the form any reflective instantiation needs before
     * filling fields one by one through the setters.
     */
    public ProjectBean() {
    }

    /**
     * Static nested class, so entries are built as new ProjectBean.Data() without an enclosing
     * ProjectBean instance. It holds 33 fields, each with a getter and setter that store or return
     * the value unchanged.
     */
    public static class Data {

        private Integer id;
        private Integer user_id;
        private String title;
        private Integer work_type;
        /**
         * Fields declared Object keep whatever value is assigned, of any runtime type, so callers
         * must test with instanceof or convert. For example, String.valueOf(getOffer()) yields the
         * text "null" when the field is unset.
         */
        private Object offer;
        private Object offer_content;
        private Object find;
        private Object find_content;
        private Integer cate;
        /**
         * Times are kept as raw strings with no parsing or format check, so any ordering or date
         * arithmetic has to parse them first.
         */
        private String endtime;
        private String addtime;
        private String content;
        private Integer views;
        /**
         * Money is a String, not a number, so arithmetic needs explicit parsing. A malformed value
         * only fails at that later parse, for example when new BigDecimal on it throws
         * NumberFormatException.
         */
        private String money;
        private Integer recommend;
        private Integer type;
        /**
         * Declared Object here, while User.phone is a String (and likewise level), so code reading
         * these from both levels must handle the two types separately.
         */
        private Object phone;
        private Object level;
        /**
         * Like the other Integer flags in Data, unboxing a missing value to int throws
         * NullPointerException, so test for null or compare with equals.
         */
        private Integer is_delete;
        private Object wx;
        private Object qq;
        private String tag;
        private Object all_type;
        private Object all_type1;
        private Object all_tag;
        private Object rate;
        private Integer area_all;
        /**
         * Data.status is Integer while User.status is a String, so the same-named fields on the
         * two classes cannot be compared without converting one side.
         */
        private Integer status;
        private Integer orderby;
        private Object check_note;
        /**
         * Holds the single nested User, or null when absent. Callers must null-check before
         * chaining, as in getUser().getNickname().
         */
        private User user;
        private String area_names;
        private Integer show_phone;

        /**
         * Data.id and user_id are Integer while User.id and uid are String, so comparing any of
         * them across the two classes needs a conversion such as String.valueOf(getUser_id()).
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getUser_id() {
            return user_id;
        }

        public void setUser_id(Integer user_id) {
            this.user_id = user_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getWork_type() {
            return work_type;
        }

        public void setWork_type(Integer work_type) {
            this.work_type = work_type;
        }

        public Object getOffer() {
            return offer;
        }

        public void setOffer(Object offer) {
            this.offer = offer;
        }

        public Object getOffer_content() {
            return offer_content;
        }

        public void setOffer_content(Object offer_content) {
            this.offer_content = offer_content;
        }

        public Object getFind() {
            return find;
        }

        public void setFind(Object find) {
            this.find = find;
        }

        public Object getFind_content() {
            return find_content;
        }

        public void setFind_content(Object find_content) {
            this.find_content = find_content;
        }

        public Integer getCate() {
            return cate;
        }

        public void setCate(Integer cate) {
            this.cate = cate;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Integer getViews() {
            return views;
        }

        public void setViews(Integer views) {
            this.views = views;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public Integer getRecommend() {
            return recommend;
        }

        public void setRecommend(Integer recommend) {
            this.recommend = recommend;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Object getPhone() {
            return phone;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public Object getLevel() {
            return level;
        }

        public void setLevel(Object level) {
            this.level = level;
        }

        public Integer getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(Integer is_delete) {
            this.is_delete = is_delete;
        }

        public Object getWx() {
            return wx;
        }

        public void setWx(Object wx) {
            this.wx = wx;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public Object getAll_type() {
            return all_type;
        }

        public void setAll_type(Object all_type) {
            this.all_type = all_type;
        }

        public Object getAll_type1() {
            return all_type1;
        }

        public void setAll_type1(Object all_type1) {
            this.all_type1 = all_type1;
        }

        public Object getAll_tag() {
            return all_tag;
        }

        public void setAll_tag(Object all_tag) {
            this.all_tag = all_tag;
        }

        public Object getRate() {
            return rate;
        }

        public void setRate(Object rate) {
            this.rate = rate;
        }

        public Integer getArea_all() {
            return area_all;
        }

        public void setArea_all(Integer area_all) {
            this.area_all = area_all;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getOrderby() {
            return orderby;
        }

        public void setOrderby(Integer orderby) {
            this.orderby = orderby;
        }

        public Object getCheck_note() {
            return check_note;
        }

        public void setCheck_note(Object check_note) {
            this.check_note = check_note;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getArea_names() {
            return area_names;
        }

        public void setArea_names(String area_names) {
            this.area_names = area_names;
        }

        public Integer getShow_phone() {
            return show_phone;
        }

        public void setShow_phone(Integer show_phone) {
            this.show_phone = show_phone;
        }

        /**
         * Leaves all 33 fields null, including user, for the setters to fill afterwards.
         */
        public Data() {

        }

        /**
         * Assigns all 33 arguments by position in declaration order. Many neighbours share a type:
         * offer, offer_content, find and find_content are all Object, recommend and type are both
         * Integer, and area_all, status and orderby are all Integer. A reordered call therefore
         * compiles and quietly puts values in the wrong fields.
         */
        public Data(Integer id, Integer user_id, String title, Integer work_type, Object offer, Object offer_content, Object find, Object find_content, Integer cate, String endtime, String addtime, String content, Integer views, String money, Integer recommend, Integer type, Object phone, Object level, Integer is_delete, Object wx, Object qq, String tag, Object all_type, Object all_type1, Object all_tag, Object rate, Integer area_all, Integer status, Integer orderby, Object check_note, User user, String area_names, Integer show_phone) {
            this.id = id;
            this.user_id = user_id;
            this.title = title;
            this.work_type = work_type;
            this.offer = offer;
            this.offer_content = offer_content;
            this.find = find;
            this.find_content = find_content;
            this.cate = cate;
            this.endtime = endtime;
            this.addtime = addtime;
            this.content = content;
            this.views = views;
            this.money = money;
            this.recommend = recommend;
            this.type = type;
            this.phone = phone;
            this.level = level;
            this.is_delete = is_delete;
            this.wx = wx;
            this.qq = qq;
            this.tag = tag;
            this.all_type = all_type;
            this.all_type1 = all_type1;
            this.all_tag = all_tag;
            this.rate = rate;
            this.area_all = area_all;
            this.status = status;
            this.orderby = orderby;
            this.check_note = check_note;
            this.user = user;
            this.area_names = area_names;
            this.show_phone = show_phone;
        }

        @Override
        public String toString() {
            // Quotes only fields declared String. Object fields print through their own toString
            // without quotes even when they hold text, so a null title shows as title='null' but a
            // null offer shows as offer=null. The nested user prints via User.toString, giving
            // user=User{...} or user=null.
            return "Data{" +
                    "id=" + id +
                    ", user_id=" + user_id +
                    ", title='" + title + '\'' +
                    ", work_type=" + work_type +
                    ", offer=" + offer +
                    ", offer_content=" + offer_content +
                    ", find=" + find +
                    ", find_content=" + find_content +
                    ", cate=" + cate +
                    ", endtime='" + endtime + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", content='" + content + '\'' +
                    ", views=" + views +
                    ", money='" + money + '\'' +
                    ", recommend=" + recommend +
                    ", type=" + type +
                    ", phone=" + phone +
                    ", level=" + level +
                    ", is_delete=" + is_delete +
                    ", wx=" + wx +
                    ", qq=" + qq +
                    ", tag='" + tag + '\'' +
                    ", all_type=" + all_type +
                    ", all_type1=" + all_type1 +
                    ", all_tag=" + all_tag +
                    ", rate=" + rate +
                    ", area_all=" + area_all +
                    ", status=" + status +
                    ", orderby=" + orderby +
                    ", check_note=" + check_note +
                    ", user=" + user +
                    ", area_names='" + area_names + '\'' +
                    ", show_phone=" + show_phone +
                    '}';
        }

        /**
         * Static class nested inside Data with 43 fields, created as new ProjectBean.Data.User().
         * Identifiers, times and money are stored as strings, and fields declared Object keep
         * whatever type is assigned.
         */
        public static class User {

            /**
             * id and uid are separate String fields; nothing in this class links or checks them
             * against each other or against Data.user_id.
             */
            private String id;
            private String uid;
            private String user_code;
            private String username;
            private Object vip_username;
            private String nickname;
            private Object vip_nickname;
            private String phone;
            private String level;
            private String aid;
            private String rid;
            /**
             * Stored and returned exactly as set. toString includes it verbatim, as it does
             * password2 and salt, so printing a User prints these values too.
             */
            private String password;
            private Object password2;
            private Object salt;
            private String add_time;
            private Object active_time;
            private Object last_login_time;
            /**
             * A String here as in Data.money. Nothing in this file copies one to the other, so the
             * shared name does not keep them in step.
             */
            private String money;
            private Object lottery_num;
            private Object height;
            private Object weight;
            private Object birthday;
            private Object year;
            private Object gender;
            private Object vip_gender;
            private String avatar;
            private Object vip_avatar;
            private Object province;
            private Object city;
            private Object county;
            /**
             * Flags such as is_active, tx_status and status are Strings, so checks compare text.
             * Writing the comparison from the literal side, as in literal.equals(getIs_active()),
             * gives false instead of throwing NullPointerException when the field is null.
             */
            private String is_active;
            private Object source;
            private String tx_status;
            private String greeting;
            /**
             * Coordinates are Object, so numeric use needs a type check first. A Number can be
             * read with ((Number) value).doubleValue(), while a String must be parsed.
             */
            private Object longitude;
            private Object latitude;
            private String status;
            private Object vip_status;
            private Object vip_expire;
            private Object login_type;
            private String point;
            private Object is_del;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUser_code() {
                return user_code;
            }

            public void setUser_code(String user_code) {
                this.user_code = user_code;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public Object getVip_username() {
                return vip_username;
            }

            public void setVip_username(Object vip_username) {
                this.vip_username = vip_username;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public Object getVip_nickname() {
                return vip_nickname;
            }

            public void setVip_nickname(Object vip_nickname) {
                this.vip_nickname = vip_nickname;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public Object getPassword2() {
                return password2;
            }

            public void setPassword2(Object password2) {
                this.password2 = password2;
            }

            public Object getSalt() {
                return salt;
            }

            public void setSalt(Object salt) {
                this.salt = salt;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public Object getActive_time() {
                return active_time;
            }

            public void setActive_time(Object active_time) {
                this.active_time = active_time;
            }

            public Object getLast_login_time() {
                return last_login_time;
            }

            public void setLast_login_time(Object last_login_time) {
                this.last_login_time = last_login_time;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public Object getLottery_num() {
                return lottery_num;
            }

            public void setLottery_num(Object lottery_num) {
                this.lottery_num = lottery_num;
            }

            public Object getHeight() {
                return height;
            }

            public void setHeight(Object height) {
                this.height = height;
            }

            public Object getWeight() {
                return weight;
            }

            public void setWeight(Object weight) {
                this.weight = weight;
            }

            public Object getBirthday() {
                return birthday;
            }

            public void setBirthday(Object birthday) {
                this.birthday = birthday;
            }

            public Object getYear() {
                return year;
            }

            public void setYear(Object year) {
                this.year = year;
            }

            public Object getGender() {
                return gender;
            }

            public void setGender(Object gender) {
                this.gender = gender;
            }

            public Object getVip_gender() {
                return vip_gender;
            }

            public void setVip_gender(Object vip_gender) {
                this.vip_gender = vip_gender;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public Object getVip_avatar() {
                return vip_avatar;
            }

            public void setVip_avatar(Object vip_avatar) {
                this.vip_avatar = vip_avatar;
            }

            public Object getProvince() {
                return province;
            }

            public void setProvince(Object province) {
                this.province = province;
            }

            public Object getCity() {
                return city;
            }

            public void setCity(Object city) {
                this.city = city;
            }

            public Object getCounty() {
                return county;
            }

            public void setCounty(Object county) {
                this.county = county;
            }

            public String getIs_active() {
                return is_active;
            }

            public void setIs_active(String is_active) {
                this.is_active = is_active;
            }

            public Object getSource() {
                return source;
            }

            public void setSource(Object source) {
                this.source = source;
            }

            public String getTx_status() {
                return tx_status;
            }

            public void setTx_status(String tx_status) {
                this.tx_status = tx_status;
            }

            public String getGreeting() {
                return greeting;
            }

            public void setGreeting(String greeting) {
                this.greeting = greeting;
            }

            public Object getLongitude() {
                return longitude;
            }

            public void setLongitude(Object longitude) {
                this.longitude = longitude;
            }

            public Object getLatitude() {
                return latitude;
            }

            public void setLatitude(Object latitude) {
                this.latitude = latitude;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public Object getVip_status() {
                return vip_status;
            }

            public void setVip_status(Object vip_status) {
                this.vip_status = vip_status;
            }

            public Object getVip_expire() {
                return vip_expire;
            }

            public void setVip_expire(Object vip_expire) {
                this.vip_expire = vip_expire;
            }

            public Object getLogin_type() {
                return login_type;
            }

            public void setLogin_type(Object login_type) {
                this.login_type = login_type;
            }

            public String getPoint() {
                return point;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public Object getIs_del() {
                return is_del;
            }

            public void setIs_del(Object is_del) {
                this.is_del = is_del;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                // Prints all 43 fields, with String ones in quotes and Object ones bare. An unset
                // avatar therefore appears as avatar='null' while an unset city appears as
                // city=null.
                return "User{" +
                        "id='" + id + '\'' +
                        ", uid='" + uid + '\'' +
                        ", user_code='" + user_code + '\'' +
                        ", username='" + username + '\'' +
                        ", vip_username=" + vip_username +
                        ", nickname='" + nickname + '\'' +
                        ", vip_nickname=" + vip_nickname +
                        ", phone='" + phone + '\'' +
                        ", level='" + level + '\'' +
                        ", aid='" + aid + '\'' +
                        ", rid='" + rid + '\'' +
                        ", password='" + password + '\'' +
                        ", password2=" + password2 +
                        ", salt=" + salt +
                        ", add_time='" + add_time + '\'' +
                        ", active_time=" + active_time +
                        ", last_login_time=" + last_login_time +
                        ", money='" + money + '\'' +
                        ", lottery_num=" + lottery_num +
                        ", height=" + height +
                        ", weight=" + weight +
                        ", birthday=" + birthday +
                        ", year=" + year +
                        ", gender=" + gender +
                        ", vip_gender=" + vip_gender +
                        ", avatar='" + avatar + '\'' +
                        ", vip_avatar=" + vip_avatar +
                        ", province=" + province +
                        ", city=" + city +
                        ", county=" + county +
                        ", is_active='" + is_active + '\'' +
                        ", source=" + source +
                        ", tx_status='" + tx_status + '\'' +
                        ", greeting='" + greeting + '\'' +
                        ", longitude=" + longitude +
                        ", latitude=" + latitude +
                        ", status='" + status + '\'' +
                        ", vip_status=" + vip_status +
                        ", vip_expire=" + vip_expire +
                        ", login_type=" + login_type +
                        ", point='" + point + '\'' +
                        ", is_del=" + is_del +
                        ", name='" + name + '\'' +
                        '}';
            }

            /**
             * Leaves every field null for the setters to fill.
             */
            public User() {

            }

            /**
             * Takes all 43 values by position in declaration order. Runs of same-typed neighbours,
             * such as aid, rid and password (all String) or height, weight, birthday, year and
             * gender (all Object), mean a swapped argument compiles and lands in the wrong field.
             */
            public User(String id, String uid, String user_code, String username, Object vip_username, String nickname, Object vip_nickname, String phone, String level, String aid, String rid, String password, Object password2, Object salt, String add_time, Object active_time, Object last_login_time, String money, Object lottery_num, Object height, Object weight, Object birthday, Object year, Object gender, Object vip_gender, String avatar, Object vip_avatar, Object province, Object city, Object county, String is_active, Object source, String tx_status, String greeting, Object longitude, Object latitude, String status, Object vip_status, Object vip_expire, Object login_type, String point, Object is_del, String name) {
                this.id = id;
                this.uid = uid;
                this.user_code = user_code;
                this.username = username;
                this.vip_username = vip_username;
                this.nickname = nickname;
                this.vip_nickname = vip_nickname;
                this.phone = phone;
                this.level = level;
                this.aid = aid;
                this.rid = rid;
                this.password = password;
                this.password2 = password2;
                this.salt = salt;
                this.add_time = add_time;
                this.active_time = active_time;
                this.last_login_time = last_login_time;
                this.money = money;
                this.lottery_num = lottery_num;
                this.height = height;
                this.weight = weight;
                this.birthday = birthday;
                this.year = year;
                this.gender = gender;
                this.vip_gender = vip_gender;
                this.avatar = avatar;
                this.vip_avatar = vip_avatar;
                this.province = province;
                this.city = city;
                this.county = county;
                this.is_active = is_active;
                this.source = source;
                this.tx_status = tx_status;
                this.greeting = greeting;
                this.longitude = longitude;
                this.latitude = latitude;
                this.status = status;
                this.vip_status = vip_status;
                this.vip_expire = vip_expire;
                this.login_type = login_type;
                this.point = point;
                this.is_del = is_del;
                this.name = name;
            }
        }
    }
}
