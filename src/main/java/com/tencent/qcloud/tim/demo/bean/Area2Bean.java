/*
 * A two-level tree parsed from the province/city JSON. Each Area is a province whose children are
 * its cities. Only a city carries an id. The getters and setters serve the parser and the code
 * that reads the tree. A list stays null when its key is missing from the JSON.
 */
package com.tencent.qcloud.tim.demo.bean;

import java.util.List;

/**
 * AreaTools' province/city list (Gson): provinces with their text and the cities under them.
 */
public class Area2Bean {

    private List<Area> area;

    public List<Area> getArea() {
        return area;
    }

    public void setArea(List<Area> area) {
        this.area = area;
    }

    /**
     * A province, with the name to show and the list of its cities.
     */
    public static class Area {

        private String text;
        private List<Children> children;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Children> getChildren() {
            return children;
        }

        public void setChildren(List<Children> children) {
            this.children = children;
        }

        /** A city, with the area id the backend stores. */
        public static class Children {

            private String id;
            private String text;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
