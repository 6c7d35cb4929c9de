/*
 * Holds the feedback category tree: a list of categories, each with a name, an id and its own list
 * of questions. The category and question beans are Parcelable so they can be passed between
 * components, but the outer holder is not. Each bean writes its fields to a Parcel, and its
 * protected constructor reads them back in the same order, so the two sides must be changed
 * together.
 */
package com.cyvenor.tv.ott.feedback.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 实体类
 */

public class OttFeedbackInfo {
    /**
     * Top-level category list. It stays null until set, and the getter hands back the stored list
     * itself.
     */
    private List<FeedBackAllListBean> feedBackAllList;

    public List<FeedBackAllListBean> getFeedBackAllList() {
        return feedBackAllList;
    }

    public void setFeedBackAllList(List<FeedBackAllListBean> feedBackAllList) {
        this.feedBackAllList = feedBackAllList;
    }

    public static class FeedBackAllListBean implements Parcelable {

        private String typeName;

        private String feedBackId;

        private List<FeedBackListBean> feedBackList;

        public FeedBackAllListBean() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: typeName, feedBackId, then
         * the question list. Reordering either side shifts every later field.
         */
        protected FeedBackAllListBean(Parcel in) {
            typeName = in.readString();
            feedBackId = in.readString();
            // Rebuilds the questions through the nested CREATOR, so a list written as null comes
            // back as null.
            feedBackList = in.createTypedArrayList(FeedBackListBean.CREATOR);
        }

        /**
         * Required by Parcelable: the framework calls createFromParcel to restore a category and
         * newArray to size arrays of them.
         */
        public static final Creator<FeedBackAllListBean> CREATOR = new Creator<FeedBackAllListBean>() {
            @Override
            public FeedBackAllListBean createFromParcel(Parcel in) {
                return new FeedBackAllListBean(in);
            }

            @Override
            public FeedBackAllListBean[] newArray(int size) {
                return new FeedBackAllListBean[size];
            }
        };

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getFeedBackId() {
            return feedBackId;
        }

        public void setFeedBackId(String feedBackId) {
            this.feedBackId = feedBackId;
        }

        public List<FeedBackListBean> getFeedBackList() {
            return feedBackList;
        }

        public void setFeedBackList(List<FeedBackListBean> feedBackList) {
            this.feedBackList = feedBackList;
        }


        @Override
        public int describeContents() {
            // Zero means no file descriptors or other special objects are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(typeName);
            dest.writeString(feedBackId);
            // Writes each question through its own writeToParcel.
            dest.writeTypedList(feedBackList);
        }


        /**
         * One question within a category. Its feedBackId is the value later passed on as a sub id.
         */
        public static class FeedBackListBean implements Parcelable {
            private String feedBackId;

            private String questionName;

            public FeedBackListBean() {

            }

            /**
             * Must mirror writeToParcel: feedBackId first, then questionName.
             */
            protected FeedBackListBean(Parcel in) {
                feedBackId = in.readString();
                questionName = in.readString();
            }

            public static final Creator<FeedBackListBean> CREATOR = new Creator<FeedBackListBean>() {
                @Override
                public FeedBackListBean createFromParcel(Parcel in) {
                    return new FeedBackListBean(in);
                }

                @Override
                public FeedBackListBean[] newArray(int size) {
                    return new FeedBackListBean[size];
                }
            };

            public String getFeedBackId() {
                return feedBackId;
            }

            public void setFeedBackId(String feedBackId) {
                this.feedBackId = feedBackId;
            }

            public String getQuestionName() {
                return questionName;
            }

            public void setQuestionName(String questionName) {
                this.questionName = questionName;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(feedBackId);
                dest.writeString(questionName);
            }
        }
    }
}
