// Stand-in for RongCloud IMLib 2.x (not served): who a message mentions (this stand-in has no mentions).
package io.rong.imlib.model;

public class MentionedInfo {
}
