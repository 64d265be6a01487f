// Stands in for RongCloud's io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab (IM kit, not
// served). The app only names the type (its module offers no emoticon tabs), so it declares nothing.
package io.rong.imkit.conversation.extension.component.emoticon;

public interface IEmoticonTab {
}
