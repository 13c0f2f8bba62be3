/*
 * Bottom sheet that lists every Retrofit call found by reflection in the service classes
 * AppContext holds, each shown as verb and path. Tapping a row opens a sheet of the responses
 * saved for that call, then a confirm sheet, and confirming tells NorvoMexInterceptor to answer
 * that call with the chosen response. serviceMethods builds the list, onCreateView turns it into
 * rows, and offerSavedResponses chains the two follow-up sheets.
 */
package norvomex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evnelio.common.models.norvoMex.FirebaseSavedResponse;
import com.evnelio.common.models.norvoMex.MethodHolder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import api2.NorvoMexInterceptor;
import core.AppContext;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The API debugger's first sheet: every call of the app's service interfaces, as verb and path.
 */
public class NorvoMexBottomSheet extends BottomSheetDialogFragment {

    private static final String TAG = "NorvoMexBottomSheet";

    public static void show(FragmentManager fragmentManager) {
        new NorvoMexBottomSheet().show(fragmentManager, TAG);
    }

    /**
     * The calls of the service classes AppContext holds, their nested interfaces included, each with
     * the responses saved for it.
     */
    static List<MethodHolder> serviceMethods() {
        List<MethodHolder> methods = new ArrayList<>();
        // A copy, so nested classes can be appended without changing AppContext's list.
        List<Class> services = new ArrayList<>(AppContext.getInstance().getServiceClasses());
        // size is read again each round, so appended nested classes, and classes nested inside
        // them, are visited by the same loop; it ends once no new classes are added.
        for (int i = 0; i < services.size(); i++) {
            Class<?> service = services.get(i);
            for (Class<?> nested : service.getDeclaredClasses()) {
                services.add(nested);
            }
            for (Method method : service.getDeclaredMethods()) {
                // A holder is made for each matching annotation, so a method with none of the four
                // verbs is not listed.
                for (Annotation annotation : method.getAnnotations()) {
                    Class<? extends Annotation> type = annotation.annotationType();
                    // Only these four verbs are listed; a call marked with any other HTTP
                    // annotation does not appear.
                    if (type == GET.class || type == POST.class || type == PUT.class || type == DELETE.class) {
                        MethodHolder holder = new MethodHolder(type, method, service.getSimpleName());
                        // the responses saved for this call, once the debugger has loaded them
                        holder.getFirebaseJsonObjects().putAll(NorvoMexInterceptor.getSavedResponses(holder.getMethodString()));
                        methods.add(holder);
                    }
                }
            }
        }
        return methods;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows are built in the same order as methods, so a row's position is also its index in
        // methods.
        final List<MethodHolder> methods = serviceMethods();
        List<String> rows = new ArrayList<>();
        for (MethodHolder holder : methods) {
            rows.add(holder.getTypeAsString() + " " + holder.getMethodString());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, position, id) -> offerSavedResponses(methods.get(position)));
        return list;
    }

    /**
     * The call's saved responses to pick from; once confirmed, the one ranked first answers the
     * call (the interceptor holds one response a call).
     */
    private void offerSavedResponses(MethodHolder holder) {
        final ArrayList<FirebaseSavedResponse> responses = NorvoMexInterceptor.getSavedResponseList(holder.getMethodString());
        // Taken here so both follow-up sheets, shown later from callbacks, use the same manager.
        final FragmentManager fragments = getParentFragmentManager();
        ResponseSelectionSheet.newInstance(holder, responses, (methodHolder, selectedPositions) -> {
            // Only the first selected position is used.
            final FirebaseSavedResponse picked = responses.get(selectedPositions.get(0));
            ConfirmSheet.newInstance(new ConfirmSheet.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Cancelling does nothing, so any response already set for the call stays in
                    // place.
                    NorvoMexInterceptor.mockResponse(methodHolder.getMethodString(), picked.getJsonObject());
                }

                @Override
                public void onCancel() {
                }
            }).show(fragments, TAG);
        }).show(fragments, TAG);
    }
}
