/*
 * Stand-in for the JPush Android client: the callback that receives the result of an alias/tags
 * registration.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were registered. */
    void gotResult(int code, String alias, Set<String> tags);
}
