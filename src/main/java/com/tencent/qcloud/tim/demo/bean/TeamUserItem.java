/*
 * Read-only record of one team member: the constructor sets username, nickname, avatar and two int
 * counts, which have getters only, and getUserInfo formats the counts into one summary line.
 */
package com.tencent.qcloud.tim.demo.bean;

public class TeamUserItem {

    private String username;
    private String nickname;
    private String avatar;
    private int direct_count;
    private int team_count;

    public TeamUserItem(String username, String nickname, String avatar, int direct_count, int team_count) {
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.direct_count = direct_count;
        this.team_count = team_count;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDirect_count() {
        return direct_count;
    }

    public int getTeam_count() {
        return team_count;
    }

    public String getUserInfo() {
        // Both counts go through %d, so direct_count 3 and team_count 12 give 直推：3人  团队：12人, with
        // two spaces between the parts.
        return String.format("直推：%d人  团队：%d人",direct_count,team_count);
    }
}
