/*
 * Reply holding the FAQ entries under entity.faqList, each with a title and its answer text.
 * entity and faqList stay null when the reply lacks them, so a null check must come before
 * iterating.
 */
package android.upedu.pmeeting.user.bean;

import android.upedu.pmeeting.bean.BaseBean;

import java.util.List;

/**
 * The FAQ list: a title and its answer per entry.
 */
public class CommonProblemBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        private List<FaqList> faqList;

        public List<FaqList> getFaqList() {
            return faqList;
        }

        public static class FaqList {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
