package com.evbetia.util;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Lets Picasso load the thumbnail of the video whose path follows "video:".
 */
public class VideoRequestHandler extends RequestHandler {

    public final String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        // Only "video:" URIs; Picasso offers the rest to its other handlers.
        return SCHEME_VIDEO.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request data, int networkPolicy) {
        // The URI's path is the video's file path; DISK since the frame comes from a local file.
        return new Result(Util.getVideoThumbnail(data.uri.getPath()), Picasso.LoadedFrom.DISK);
    }
}
