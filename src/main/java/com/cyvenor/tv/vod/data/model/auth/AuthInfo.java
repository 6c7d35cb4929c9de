/*
 * Nested holders: AuthInfo has one scene, a Scene holds a list of ComponentsBean, and a component
 * may carry an ActionBean with a url. All are plain getters and setters with no checks, so any
 * level can be null.
 */
package com.cyvenor.tv.vod.data.model.auth;

import java.util.List;

/**
 * auth_info of the play-url answer: the scenes the server asks the client to show, e.g. the
 * preview-end prompt (preview_end) made of title/sub_title/button components.
 */
public class AuthInfo {
    /**
     * Null until setPreview_end is called; readers must check it before calling getComponents.
     */
    private Scene preview_end;

    public Scene getPreview_end() {
        return preview_end;
    }

    public void setPreview_end(Scene preview_end) {
        this.preview_end = preview_end;
    }

    public static class Scene {
        /**
         * May be null or empty; the order is the order it was set in.
         */
        private List<ComponentsBean> components;

        public List<ComponentsBean> getComponents() {
            return components;
        }

        public void setComponents(List<ComponentsBean> components) {
            this.components = components;
        }

        public static class ComponentsBean {
            private String code;
            private String text;
            private String tips;
            /**
             * code, text and tips are held as plain strings, while selected is an int rather than
             * a boolean, so its meaning rests with the reader.
             */
            private int selected;
            private ActionBean action;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public int getSelected() {
                return selected;
            }

            public void setSelected(int selected) {
                this.selected = selected;
            }

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }
        }

        /**
         * Holds only a url; nothing here opens it.
         */
        public static class ActionBean {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
