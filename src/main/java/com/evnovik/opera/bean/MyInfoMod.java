/*
 * Nests the purchase counts three levels deep: data holds paid, and paid holds video_count and
 * audio_count. Reading one takes getData().getPaid().getVideo_count(), with a null check on each
 * of the first two calls.
 */
package com.evnovik.opera.bean;

/**
 * 我的信息：已购买数量
 */
public class MyInfoMod {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PaidBean paid;

        public PaidBean getPaid() {
            return paid;
        }

        public void setPaid(PaidBean paid) {
            this.paid = paid;
        }

        public static class PaidBean {
            /**
             * Both counts are ints and read 0 when never set, so 0 also stands for "not reported".
             */
            private int video_count;
            private int audio_count;

            public int getVideo_count() {
                return video_count;
            }

            public void setVideo_count(int video_count) {
                this.video_count = video_count;
            }

            public int getAudio_count() {
                return audio_count;
            }

            public void setAudio_count(int audio_count) {
                this.audio_count = audio_count;
            }
        }
    }
}
