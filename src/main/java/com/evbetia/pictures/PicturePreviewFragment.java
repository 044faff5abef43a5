/*
 * Displays one picture passed in the fragment's arguments, scaled with Picasso to its container
 * once that container is measured. The options menu offers a share action for the file and a
 * delete action behind a confirmation dialog. A confirmed delete shows an overlay and sends
 * DELETE_FILE_DATA to AFMController with the inner UI handler as the reply target. That handler
 * reloads the pictures, then restarts the host activity at the pager's current position, or
 * finishes it when no pictures remain. Errors while handling a reply hide the overlay and show a
 * message.
 */
package com.evbetia.pictures;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetia.AFMApplication;
import com.evbetia.AFMController;
import com.evbetia.R;
import com.evbetia.customview.TouchImageView;
import com.evbetia.data.tos.FileData;
import com.evbetia.util.Actions;
import com.evbetia.util.OverlayHandler;
import com.evbetia.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PicturePreviewFragment extends Fragment {

    TouchImageView imagePreview;
    FileData fileData;
    AFMController afmController;
    PicturePreviewFragmentFragmentUIHandler  picturePreviewFragmentFragmentUIHandler;
    int fileIndex=0;
    ShareActionProvider mShareActionProvider;
    private RelativeLayout mMainView;



    public static PicturePreviewFragment newInstance() {
        PicturePreviewFragment fragment = new PicturePreviewFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        OverlayHandler objOverlayHandler = OverlayHandler.getOverlayHandler();
        // Hiding the overlay on each creation clears the one shown for a delete once the restarted
        // activity builds its pages.
        objOverlayHandler.hideOverlay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mMainView = (RelativeLayout)inflater.inflate(R.layout.fragment_picture_preview, container, false);
        imagePreview=(TouchImageView)mMainView.findViewById(R.id.picturesview_imageviewer_preview);
        afmController = AFMController.getAFMController();
        picturePreviewFragmentFragmentUIHandler =  new PicturePreviewFragmentFragmentUIHandler(this);

        // Both arguments are set by the pager adapter in PicturePreviewActivity.
        fileData= (FileData)getArguments().get("picturedata");
        fileIndex= (Integer)getArguments().get("pictureindex");

        final RelativeLayout root = (RelativeLayout) mMainView.findViewById(R.id.picturespreview_imageviewer_containerlayout);
        final TouchImageView picturesView = (TouchImageView) root.findViewById(R.id.picturesview_imageviewer_preview);
        picturesView.setTag(fileData.getFileUri());

        ViewTreeObserver vto = root.getViewTreeObserver();
        // Waits for the first pre-draw, when the root has been measured, so the resize target is
        // its real size rather than zero. The listener removes itself so the load runs once, and
        // returning true lets drawing go on.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                int width = root.getMeasuredWidth();
                int height = root.getMeasuredHeight();

                Uri imageUrl = Uri.fromFile(new File(fileData.getFileUri()));

                // centerInside keeps the aspect ratio, scaling the image to fit within width by
                // height; the placeholder shows until loading ends.
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .placeholder(R.drawable.photos_disabled)
                        .resize(width, height)
                        .centerInside()
                        .into(picturesView);
                return true;
            }
        });

        return mMainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_picture_preview, menu);
        MenuItem shareitem = menu.findItem(R.id.pictureshare);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareitem);


        // Although built as ACTION_SEND, the action becomes ACTION_SEND_MULTIPLE, carrying a
        // one-element stream list with a wildcard type.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        intent.setType("*/*");

        ArrayList<Uri> files = new ArrayList<Uri>();

        File file = new File(fileData.getFileUri());
        Uri uri = Uri.fromFile(file);
        files.add(uri);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // getActionProvider can return null, so the intent is set only when a provider exists.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(intent);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();
        switch(id) {
            case R.id.picturedelete:
                displayDeleteConfirmationMessage();
                break;
            default:
                break;
        }
        // The delete case does not consume the event; super's result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

        public void displayDeleteConfirmationMessage()
        {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OverlayHandler objOverlayHandler = OverlayHandler.getOverlayHandler();
                    HashMap<String, Object> metaData = new HashMap<String, Object>();
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The overlay stays up while the delete runs; the error path in the
                            // handler or the next fragment's onCreate hides it.
                            objOverlayHandler.displayOverlay(getActivity());
                            ArrayList<FileData> fileDataArrayList = new ArrayList<>();
                            fileDataArrayList.add(fileData);
                            // Only this picture goes in the list stored under "FileDataArray".
                            metaData.put("FileDataArray",fileDataArrayList);
                            // DELETE_FILE_DATA deletes the listed files; its reply comes to the UI
                            // handler, which then reloads the list with GET_ALL_PICTURES.
                            afmController.processAction(Actions.DELETE_FILE_DATA, picturePreviewFragmentFragmentUIHandler, metaData);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Declining only shows a toast; nothing is deleted.
                            Toast.makeText(AFMApplication.getContext(), "No Clicked", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                }
            };

            // The prompt includes the picture's size formatted as KB or MB.
            String totalSelectedSize = Util.getKBMBFromBytes(fileData.getSizeBytes(), false);
            String message = "Are you sure you want to Delete this Picture? \n\nSize: " + totalSelectedSize;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener);
            Dialog dlg = builder.show();
            // The message view exists only after show(), so centering it must follow that call.
            TextView messageText = (TextView)dlg.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
        }

    /**
     * An inner, non-static class: besides its own fragment reference it uses the outer fragment's
     * afmController and getActivity().
     */
    class PicturePreviewFragmentFragmentUIHandler extends Handler {

        PicturePreviewFragment picturePreviewFragment;

        public PicturePreviewFragmentFragmentUIHandler(
                PicturePreviewFragment picturePreviewFragment) {
            this.picturePreviewFragment = picturePreviewFragment;
        }

        @Override
        public void handleMessage(Message message) {

            try {
                // Replies arriving after the fragment has left its activity are dropped.
                if (picturePreviewFragment != null && picturePreviewFragment.getActivity() != null) {
                    switch (message.what) {

                        // files deleted: reload the pictures list
                        case Actions.DELETE_FILE_DATA:
                            // Passing this handler again routes the GET_ALL_PICTURES reply back
                            // into this method.
                            afmController.processAction(Actions.GET_ALL_PICTURES,
                                    this, new HashMap<String, Object>());
                            break;


                        // pictures list loaded: restart the preview or close it when empty
                        case Actions.GET_ALL_PICTURES:
                            AFMApplication.picturesList = (ArrayList<FileData>) message.obj;
                            if (AFMApplication.picturesList == null || AFMApplication.picturesList.size() == 0) {
                                getActivity().finish();
                            } else {
                                Intent intent = getActivity().getIntent();
                                // The pager's current index carries over to the restart; with 5
                                // pictures, deleting index 2 reopens at 2, which now holds the
                                // picture that was at 3.
                                intent.putExtra("pictureindex", ((PicturePreviewActivity) getActivity()).picturepreviewViewPager.getCurrentItem());
                                // Transitions are suppressed before and after finish and the
                                // no-animation flag is set, so the restart looks like an in-place
                                // refresh.
                                getActivity().overridePendingTransition(0, 0);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                getActivity().finish();
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().startActivity(intent);
                            }
                            return;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed cast or a missing activity, hides the overlay
                // and tells the user the action failed.
                OverlayHandler.getOverlayHandler().hideOverlay();
                Util.showMessage("Oops!!! Unable to perform the selected action....");
            }
        }

    }
}
