/*
 * Runs a voice chatbot screen. The record button toggles speech recognition in ChatBotAiManager,
 * which reports back through the AIListener and OnAiStatesListener callbacks. Each recognized
 * query and reply is appended to a RecyclerView as a typed item and spoken through
 * ChatBotTtsManager. Replies that ChatBotIntentsHelper judges ready are passed to
 * ChatBotPresenter, whose API outcomes come back through the ChatBotMVP.View methods. The managers
 * are built in onActivityCreated and released in onDetach. A touch-blocking overlay is added over
 * the bottom bar in onViewCreated and removed in onDestroyView.
 */
package com.is.android.views.chatbot;

import ai.api.AIListener;
import ai.api.model.AIError;
import ai.api.model.AIResponse;
import ai.api.model.Result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.chatbot.adapterdelegates.ChatBotAiResultAdapterDelegate;
import com.is.android.views.chatbot.adapterdelegates.ChatBotDisruptionsResultAdapterDelegate;
import com.is.android.views.chatbot.adapterdelegates.ChatBotErrorAdapterDelegate;
import com.is.android.views.chatbot.adapterdelegates.ChatBotInputAdapterDelegate;
import com.is.android.views.chatbot.adapterdelegates.ChatBotJourneysResultAdapterDelegate;
import com.is.android.views.chatbot.model.ChatBotAdapterItem;
import com.is.android.views.chatbot.model.ChatBotAiResultItem;
import com.is.android.views.chatbot.model.ChatBotApiDisruptionsResultItem;
import com.is.android.views.chatbot.model.ChatBotApiJourneysResultItem;
import com.is.android.views.chatbot.model.ChatBotErrorItem;
import com.is.android.views.chatbot.model.ChatBotInputItem;
import com.is.android.views.chatbot.tools.ChatBotAiManager;
import com.is.android.views.chatbot.tools.ChatBotIntentsHelper;
import com.is.android.views.chatbot.tools.ChatBotPermissionHelper;
import com.is.android.views.chatbot.tools.ChatBotRecordButton;
import com.is.android.views.chatbot.tools.ChatBotTtsManager;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ChatBotFragment extends NavigationFragment implements AIListener, ChatBotAiManager.OnAiStatesListener, ChatBotMVP.View {

    static final boolean DEBUG = false;

    /**
     * Bound in onCreateView and used from onViewCreated onward.
     */
    ChatBotRecordButton chatBotRecordButton;

    RecyclerView recyclerView;

    /**
     * The three managers are created in onActivityCreated, so toggleListening, textToSpeach, clean
     * and refreshLoadingState depend on that having run.
     */
    private ChatBotPermissionHelper chatBotPermissionHelper;
    private ChatBotAiManager chatBotAiManager;
    private ChatBotTtsManager chatBotTtsManager;

    private ChatBotListAdapter adapter;

    /**
     * Created and attached in onViewCreated, and then reports back to this fragment through the
     * ChatBotMVP.View methods.
     */
    private ChatBotPresenter chatBotPresenter;

    public static ChatBotFragment newInstance() {
        return new ChatBotFragment();
    }

    @Override
    public FragNavTransactionOptions transactionOptions() {
        // ADD puts this fragment on top of the current one instead of replacing it, with fades for
        // enter, exit, pop-enter and pop-exit.
        return new FragNavTransactionOptions.Builder()
                .setAction(FragNavTransactionOptions.Action.ADD)
                .customAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out, R.anim.anim_fade_in, R.anim.anim_fade_out)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_chat_bot, container, false);
        chatBotRecordButton = (ChatBotRecordButton) view.findViewById(R.id.chat_bot_record_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before the presenter is attached, so addNewAdapterItem has an
        // adapter by the time the presenter can report into it.
        initRecyclerView();
        chatBotPresenter = new ChatBotPresenter();
        chatBotPresenter.attachView(this);
        // Each tap goes through toggleListening, which checks permissions again before starting or
        // stopping recognition.
        chatBotRecordButton.setOnClickListener(v -> toggleListening());

        // The overlay is added on every view creation and paired with removeViewAboveBottomBar in
        // onDestroyView.
        addViewAboveBottomBar();
    }

    @Override
    public boolean getAddStatusBarPadding() {
        return true;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        setEnableAnimations(false);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the AI and TTS managers after the framework detaches the fragment.
        clean();
    }

    /**
     * Create a view to prevent any touch event under bottom bar navigation
     */
    private void addViewAboveBottomBar() {
        // Without an activity there is no parent layout to attach the overlay to, so nothing is
        // added.
        if (getActivity() == null) {
            return;
        }

        // The cast requires the parent of frame_container to be a ConstraintLayout, and the
        // ConstraintSet below depends on it.
        ConstraintLayout parentLayout = (ConstraintLayout) getActivity()
                .findViewById(R.id.frame_container)
                .getParent();

        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity()
                .findViewById(R.id.bottom_navigation);

        ConstraintSet set = new ConstraintSet();

        View view = new View(getContext());
        view.setId(R.id.bottom_bar_navigation_above_view);
        view.setBackgroundColor(getResources().getColor(R.color.chat_bot_background_color));
        // setOnClickListener marks the view clickable even with a null listener, which is what
        // makes it swallow touches.
        view.setOnClickListener(null); // consume the touch events

        // One unit above the bar's elevation, so it draws over the bar and gets touches first; for
        // example, a bar at 8 gives the overlay 9.
        ViewCompat.setElevation(view, ViewCompat.getElevation(bottomNavigationView) + 1);
        // The view is added before set.clone so the cloned set already holds an entry for its id.
        parentLayout.addView(view);

        set.clone(parentLayout);
        // Top is pinned to the bar's top and the other edges to the parent, and MATCH_CONSTRAINT
        // sizing then stretches the view over the whole bar area at full width.
        set.connect(view.getId(), ConstraintSet.TOP, bottomNavigationView.getId(), ConstraintSet.TOP, 0);
        set.connect(view.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.connect(view.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        set.connect(view.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        set.constrainWidth(view.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(view.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.applyTo(parentLayout);
    }

    private void removeViewAboveBottomBar() {
        if (getActivity() == null) {
            return;
        }

        ConstraintLayout parentLayout = (ConstraintLayout) getActivity()
                .findViewById(R.id.frame_container)
                .getParent();

        // The view is looked up by its fixed id, so only one copy should exist; each onViewCreated adds
        // another one, and this method removes only the first one it finds.
        View view = parentLayout.findViewById(R.id.bottom_bar_navigation_above_view);

        if (view != null) {
            parentLayout.removeView(view);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // 12dp of vertical space between messages, converted to pixels for this device.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(12f, getActivity())));

        // Each chat item is drawn by whichever registered delegate handles its type: input, AI
        // result, error, disruptions or journeys.
        AdapterDelegatesManager<List<ChatBotAdapterItem>> manager = new AdapterDelegatesManager<>();
        FragmentActivity activity = getActivity();
        manager.addDelegate(new ChatBotInputAdapterDelegate(activity))
                .addDelegate(new ChatBotAiResultAdapterDelegate(activity))
                .addDelegate(new ChatBotErrorAdapterDelegate(activity))
                .addDelegate(new ChatBotDisruptionsResultAdapterDelegate(activity))
                .addDelegate(new ChatBotJourneysResultAdapterDelegate(activity));
        // Starts from an empty mutable list that addItem appends to.
        adapter = new ChatBotListAdapter(getActivity(), manager, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initialize ChatBotManagers
        if (chatBotAiManager != null) {
            // If managers already exist from an earlier call, they are released before being
            // replaced so the old recognizer and TTS instances do not stay active.
            clean();
        }
        chatBotPermissionHelper = new ChatBotPermissionHelper();
        // The fragment is passed twice, once as the AIListener for results and once as the state
        // listener for listening and processing changes.
        chatBotAiManager = new ChatBotAiManager(getActivity(), this, this);
        chatBotTtsManager = new ChatBotTtsManager(getActivity());

        // Recognition starts as soon as the screen is ready, subject to the permission check.
        toggleListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the overlay added in onViewCreated.
        removeViewAboveBottomBar();
    }

    /** AiListener Overridden method **/

    @Override
    public void onResult(AIResponse aiResponse) {
        setStatusText("onResult, success ? " + !aiResponse.isError());

        Result result = aiResponse.getResult();

        // A null result only adds a generic error item and is not spoken.
        if (result != null) {

            String speech = result.getFulfillment().getSpeech();

            // The reply is spoken before the items are added; textToSpeach first resets the AI
            // context in the background.
            textToSpeach(speech);

            logAiResultResponse(aiResponse, result);

            // Add item in the list
            addNewAdapterItem(new ChatBotInputItem(result.getResolvedQuery()));
            addNewAdapterItem(new ChatBotAiResultItem(result));

            // process if AiResponse is ready for calling IS Api
            if (ChatBotIntentsHelper.isAiResponseApiReady(aiResponse)) {
                // The presenter's results arrive later through the show* methods below.
                chatBotPresenter.callIsApi(aiResponse);
            }

        } else {
            addNewAdapterItem(new ChatBotErrorItem("Il y a eu une erreur."));
        }
    }

    @Override
    public void onError(AIError aiError) {
        Timber.d("onError aiError: " + aiError);
        setStatusText("onError " + aiError);

        // Show result in the view
        showAiError(aiError);
    }

    @Override
    public void onAudioLevel(float level) {

    }

    @Override
    public void onListeningStarted() {
        setStatusText("ListeningStarted...");
    }

    @Override
    public void onListeningCanceled() {
        setStatusText("onListeningCanceled");
    }

    @Override
    public void onListeningFinished() {
        setStatusText("ListeningFinished, processing...");
    }

    @Override
    public void showAiError(AIError aiError) {
        // Recognizer "no match" errors are dropped with no item and no speech; any other message
        // is both shown and spoken.
        if (!aiError.getMessage().contains("No recognition result matched")) {
            String errorMessage = aiError.getMessage();

            addNewAdapterItem(new ChatBotErrorItem(errorMessage));
            textToSpeach(errorMessage);
        }
    }

    @Override
    public void showDisruptions(Line line, List<LinesDisruption> data) {
        String message;

        // A null or empty list uses the string resource; otherwise, for example, 2 disruptions on
        // a line with mode "BUS" and sname "12" give "Il y a 2 info trafic sur la ligne bus 12".
        if (data == null || data.isEmpty()) {
            message = this.getString(R.string.empty_bus_disruption_current);
        } else {
            message = "Il y a " + data.size() + " info trafic sur la ligne " + line.getMode().toLowerCase() + " " + line.getSname();
        }

        Timber.d("showDisruptions text: " + message);

        textToSpeach(message);
        // The disruptions item is added even when data is null or empty.
        addNewAdapterItem(new ChatBotApiDisruptionsResultItem(line, data));
    }

    @Override
    public void showDisruptionsUnknownLineError(Result result) {
        // Built from the AI result's "mode" and "number" parameters, the same ones the line lookup
        // is named by.
        String errorText = "Je n'ai pas trouvé la ligne " + result.getStringParameter("mode") + " " + result.getStringParameter("number");
        addNewAdapterItem(new ChatBotErrorItem(errorText));
        textToSpeach(errorText);
    }

    @Override
    public void showDisruptionsError(Line line, RetrofitError err) {
        // The error detail is shown on a new line only when it is non-empty; the spoken text
        // leaves it out.
        String errMessage = !TextUtils.isEmpty(err.getMessage()) ? "\n" + err.getMessage() : "";
        addNewAdapterItem(new ChatBotErrorItem("Il y a eu une erreur." + errMessage));
        textToSpeach("Il y a eu une erreur.");
    }

    @Override
    public void showJourneys(JourneysReponse data, TripParameter parameter) {
        String text;
        // A null or invalid response adds an error item; a valid one adds the journeys item and
        // speaks its journey count.
        if (data != null && data.isValid()) {
            text = "Il y a " + data.getJourneycount() + " itinéraires possibles ";
            addNewAdapterItem(new ChatBotApiJourneysResultItem(data, parameter));
        } else {
            text = "Aucun itinéraire trouvé";
            addNewAdapterItem(new ChatBotErrorItem("Aucun itinéraire trouvé"));
        }

        Timber.d("showJourneys text: " + text);

        textToSpeach(text);
    }

    @Override
    public void showUnknownPlaceError(RetrofitError err) {
        String errMessage = !TextUtils.isEmpty(err.getMessage()) ? "\n" + err.getMessage() : "";
        addNewAdapterItem(new ChatBotErrorItem("Je n'ai pas compris cette adresse" + errMessage));
        textToSpeach("Je n'ai pas compris cette adresse");
    }

    @Override
    public void showJourneysError(RetrofitError err) {
        String errMessage = !TextUtils.isEmpty(err.getMessage()) ? "\n" + err.getMessage() : "";
        addNewAdapterItem(new ChatBotErrorItem("Il y a eu une erreur." + errMessage));
        textToSpeach("Il y a eu une erreur.");
    }

    public void addNewAdapterItem(ChatBotAdapterItem item) {
        adapter.addItem(item);
        // Scrolls to the item just added, which is always last; after the first insert the count
        // is 1, so position 0.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    private void textToSpeach(String textToSpeach) {
        // resetContext runs on a background thread, then speech starts on the UI thread;
        // continueWith runs even if the background step failed.
        Task
                .callInBackground(() -> {
                    chatBotAiManager.resetContext(); // reset context
                    return null;
                })
                .continueWith(task -> {
                    chatBotTtsManager.textToSpeach(textToSpeach);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void toggleListening() {
        // With permissions missing, nothing starts here; the helper's permission flow and the
        // REQUEST_CODE_RETRY result lead back into this method.
        if (!chatBotPermissionHelper.checkPermissionsGranted(this)) {
            return;
        }

        chatBotAiManager.toggleListening();
    }

    @Override
    public void onAiListeningStateChanged(boolean isListening) {
        // Updates the record button to show whether recognition is active.
        chatBotRecordButton.changeFabRecordState(isListening, true);
    }

    @Override
    public void onAiProcessingStateChanged(boolean isProcessing) {
        refreshLoadingState();
    }

    @Override
    public void onPresenterProcessingStateChanged(boolean isProcessing) {
        refreshLoadingState();
    }

    public void refreshLoadingState() {
        // The button stays disabled while either side is busy; for example, once recognition
        // finishes but the presenter is still calling the API, it stays disabled.
        setLoadingState(chatBotPresenter.isProcessing() || chatBotAiManager.isProcessing());
    }

    public void setLoadingState(boolean isLoading) {
        // A disabled button blocks new taps, so listening cannot be toggled while a request is in
        // progress.
        chatBotRecordButton.setEnabled(!isLoading);
    }
    
    public void clean() {
        chatBotAiManager.clean();
        chatBotTtsManager.clean();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        chatBotPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the TTS manager first, whatever its request code.
        chatBotTtsManager.onActivityResult(getActivity(), requestCode, resultCode, data);

        // REQUEST_CODE_RETRY triggers another toggleListening, so a return with that code starts or
        // stops listening again.
        if (requestCode == ChatBotPermissionHelper.REQUEST_CODE_RETRY) {
            toggleListening();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void logAiResultResponse(AIResponse aiResponse, Result result) {
    }

    private void setStatusText(String text) {
    }
}
