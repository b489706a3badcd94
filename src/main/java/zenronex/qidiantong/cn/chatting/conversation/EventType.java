/*
 * Four constants naming conversation events: createConversation, deleteConversation, draft,
 * addFriend.
 */
package zenronex.qidiantong.cn.chatting.conversation;

public enum  EventType {
    createConversation,
    deleteConversation,
    draft,
    addFriend
}
