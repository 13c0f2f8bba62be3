/*
 * Lists saved responses in a bottom sheet and returns the chosen positions, together with the
 * method holder, to a listener. newInstance puts the responses in the arguments bundle and keeps
 * the listener and method holder in fields; onCreate reads the responses back, and onCreateView
 * builds the list through bindViews. The adapter and the sheet share selectedPositions. With
 * nothing selected, tapping a title confirms that one row at once; a long press or a badge tap
 * starts a multi-selection that the send button confirms. Each row can also write its JSON to a
 * file and open it in a viewer.
 */
package norvomex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonSyntaxException;
import com.evnelio.common.R;
import com.evnelio.common.models.norvoMex.FirebaseSavedResponse;
import com.evnelio.common.models.norvoMex.MethodHolder;

import app.activation.LayoutIds;
import app.activation.ResourceStyles;
import app.activation.ViewIds;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ResponseSelectionSheet extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    private ImageButton sendButton;

    /**
     * Selected adapter positions in the order they were picked; that order is what the badges show
     * and what the listener receives.
     */
    private ArrayList<Integer> selectedPositions=new ArrayList<>();

    private ResponseAdapter adapter;
    private SelectionListener listener;
    private ArrayList<FirebaseSavedResponse> responses;
    private MethodHolder methodHolder;


    public ResponseSelectionSheet() {
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.responses_list);
        sendButton = view.findViewById(ViewIds.send_button);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(),  RecyclerView.VERTICAL));
        adapter = new ResponseAdapter(responses);
        recyclerView.setAdapter(adapter);
        updateSendButton();
    }

    private void updateSendButton() {
        // Runs after every toggle. While nothing is selected, the button stays laid out but hidden
        // and its click listener is removed.
        sendButton.setVisibility(selectedPositions.isEmpty()?View.INVISIBLE:View.VISIBLE);
        sendButton.setOnClickListener(selectedPositions.isEmpty()?null:new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectionConfirmed(methodHolder,selectedPositions);
                }
                dismiss();
            }
        });
    }

    public static ResponseSelectionSheet newInstance(MethodHolder methodHolder, ArrayList<FirebaseSavedResponse> responses, SelectionListener listener) {
        ResponseSelectionSheet sheet = new ResponseSelectionSheet();

        Bundle args = new Bundle();
        // Only the responses go through the bundle; listener and methodHolder are fields and are
        // not restored if the framework recreates the sheet.
        args.putParcelableArrayList("responses", responses);
        sheet.setArguments(args);

        sheet.listener = listener;
        sheet.methodHolder = methodHolder;

        return sheet;
    }

    private void exportAndShare(String jsonString) {
        // Pretty prints the JSON, keeps null fields and leaves HTML characters unescaped.
        Gson jsonMapper = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
        JsonParser jsonStringParser = new JsonParser();

        try {
            jsonString = jsonMapper.toJson(jsonStringParser.parse(jsonString));
        } catch (JsonSyntaxException e) {
            // not valid JSON: the raw text is written as it is
        }

        File file = null;
        try {
            // The file name never changes, so each export overwrites the previous one in the app's
            // external files directory.
            file = new File(this.getContext().getExternalFilesDir(null), "temp.txt");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream stream = null;
            stream = new FileOutputStream(file);
            stream.write(jsonString.getBytes());
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file != null) {

            Intent shareFileIntent = new Intent(android.content.Intent.ACTION_VIEW);
            // The URI comes from the FileProvider whose authority is the package name plus
            // ".provider". The read grant lets the receiving app open it, and NO_HISTORY keeps
            // that viewer out of the back stack.
            shareFileIntent.setDataAndType(FileProvider.getUriForFile(this.getContext(), this.getContext().getPackageName() + ".provider", file), "text/plain");
            shareFileIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            shareFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(shareFileIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ResourceStyles.BottomSheetDialogTheme);

        if (getArguments() != null) {
            // Stays null when no arguments are set, and getItemCount then reports zero rows.
            responses = getArguments().getParcelableArrayList("responses");
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(final Bundle savedInstanceState) {
        final android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.response_selection_sheet, container, false);
        bindViews(view);
        return view;
    }

    public interface SelectionListener {
        void onSelectionConfirmed(MethodHolder methodHolder,ArrayList<Integer> selectedPositions);
    }

    private class ResponseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<FirebaseSavedResponse> responses;

        public ResponseAdapter(ArrayList<FirebaseSavedResponse> responses) {
            this.responses = responses;
        }

        private void toggleSelection(int position){
            // indexOf is needed because remove with an int argument removes by index, not by
            // value. For example, with [4, 1] selected, toggling 1 removes index 1 and leaves [4].
            if(selectedPositions.contains(position)){
                selectedPositions.remove(selectedPositions.indexOf(position));
            }else
                selectedPositions.add(position);

            // Rebinds every row, because one removal renumbers the later badges, and going between
            // empty and non-empty changes each row's badge and title behaviour.
            notifyDataSetChanged();
            updateSendButton();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.response_item, parent, false);
            return new ResponseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Captured at bind time. toggleSelection rebinds all rows, so this value keeps up with
            // the selection.
            final boolean isEmpty = selectedPositions.isEmpty();

            // Badges count by pick order: picking row 4 and then row 1 shows "1" on row 4 and "2"
            // on row 1. All badges are hidden while nothing is selected.
            final FirebaseSavedResponse response = responses.get(position);

            ((ResponseViewHolder) holder).titleButton.setText(response.getGroupName() + ": " + response.getName());
            ((ResponseViewHolder) holder).titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing without a listener. With nothing selected, the tapped row is
                    // added and confirmed at once; otherwise the tap only toggles. The position is
                    // read when the tap happens, not taken from bind time.
                    if (listener != null) {
                        if (!isEmpty) {
                            toggleSelection(holder.getBindingAdapterPosition());
                        }else{
                            selectedPositions.add(holder.getBindingAdapterPosition());
                            listener.onSelectionConfirmed(methodHolder,selectedPositions);
                            dismiss();
                        }
                    }
                }
            });

            ((ResponseViewHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportAndShare(response.getJsonObject().toString());
                }
            });

            ((ResponseViewHolder) holder).badgeButton.setVisibility(isEmpty?View.GONE:View.VISIBLE);
            ((ResponseViewHolder) holder).badgeButton.setBackgroundResource(selectedPositions.contains(position)?R.drawable.debugger_circle_selected:R.drawable.debugger_circle_empty);
            ((ResponseViewHolder) holder).badgeButton.setText(selectedPositions.contains(position)?String.valueOf(selectedPositions.indexOf(position)+1):"");
            ((ResponseViewHolder) holder).badgeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder.getBindingAdapterPosition());
                }
            });

            ((ResponseViewHolder) holder).titleButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press toggles in either mode and is how a multi-selection starts from
                    // empty; returning true consumes it, so the click does not fire as well.
                    toggleSelection(holder.getBindingAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return responses != null ? responses.size() : 0;
        }

        public class ResponseViewHolder extends RecyclerView.ViewHolder {
            private final Button titleButton;
            private final ImageButton shareButton;
            private final Button badgeButton;

            public ResponseViewHolder(View itemView) {
                super(itemView);
                titleButton = itemView.findViewById(ViewIds.response_title);
                shareButton = itemView.findViewById(ViewIds.response_share);
                badgeButton = itemView.findViewById(ViewIds.response_badge);
            }
        }
    }
}
