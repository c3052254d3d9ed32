/*
 * Feed attachment with no fields beyond those of the feed BaseAttachment.
 */
package com.velberel.nemborn_shared.models.feed;

public class FeedAttachment extends BaseAttachment {
}
