/*
 * Plain public fields with no logic. lastTime is a long, so it can hold a clock value in
 * milliseconds.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * A mission row as MissionFragment builds it from points/taskInfo. type 0 sign-in, 1 video ad,
 * 2 reading (3 in MyMissionAdapter); missionNum = tasks left; lastTime = when the last read task
 * was started.
 */
public class MissionBean {
    public int type;
    public String title;
    public String des;
    public int points;
    public int missionNum;
    public long lastTime;
}
