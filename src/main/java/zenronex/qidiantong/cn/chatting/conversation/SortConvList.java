/*
 * Orders conversations newest first by their last message date, for sorting conversation lists.
 */
package zenronex.qidiantong.cn.chatting.conversation;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

public class SortConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation o1, Conversation o2) {
        // A later date sorts earlier; equal dates compare as 0 and keep their relative order in a
        // stable sort.
        if (o1.getLastMsgDate() > o2.getLastMsgDate()) {
            return -1;
        } else if (o1.getLastMsgDate() < o2.getLastMsgDate()) {
            return 1;
        } else {
            return 0;
        }
    }

}
