/*
 * A RecyclerView adapter for notification settings over a mixed list of
 * NotificationsSettingsFeature and NotificationsSettingsType objects. getItemViewType sends a
 * feature that has types to a navigation row (type 0), which opens
 * NotificationsSettingsInnerActivity. A feature without types, or a type, goes to a toggle row
 * (type 1). A toggle change checks access, posts a PostNotificationsSettingRequest with siteId and
 * token through Retrofit, and updates the model only on a PASSED status. It always calls
 * notifyDataSetChanged, so the switch is redrawn from the model. Type rows send featureKey, so
 * setFeatureKey should be called before those rows can be toggled.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelio.common.models.HAValidationResult;
import com.evnelio.common.models.NotificationsSettingsFeature;
import com.evnelio.common.models.NotificationsSettingsType;
import com.evnelio.common.models.PostNotificationsSettingRequest;
import com.evnelio.common.ui.activities.NotificationsSettingsInnerActivity;
import com.evnelio.common.utils.DisplayUtils;

import java.util.List;

import res.FontRes;
import app.activation.LayoutIds;
import app.activation.ViewIds;

import api2.HomeAutomationApiClient;

import localization.AccessChecker;
import localization.TranslationManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.BaseViewHolder> {

    public NotificationsAdapter(Context context, List<Object> items, Long siteId, String token) {

        this.context = context;
        // May be null, and getItemCount treats null as empty. Other methods index it directly.
        this.items = items;
        this.siteId = siteId;
        this.token = token;
    }

    private Context context;
    private List<Object> items;
    private final Long siteId;
    private final String token;
    /**
     * The feature id sent with type toggles. It stays null until setFeatureKey is called.
     */
    private String featureKey;

    private void bindFeatureRow(FeatureViewHolder holder, int position) {
        // Objects of any other class also get view type 0 and reach this method. They fail this
        // check and keep whatever text the recycled row had.
        if (items.get(position) instanceof NotificationsSettingsFeature) {
            final NotificationsSettingsFeature feature = (NotificationsSettingsFeature) items.get(position);
            holder.title.setText(TranslationManager.getInstance().translate(feature.getTitleKey()));
            // The click target is the container view, not the whole itemView.
            holder.divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent notificationInnerIntent = new Intent(context, NotificationsSettingsInnerActivity.class);
                    notificationInnerIntent.putExtra("site_id", siteId);
                    // The feature object is passed as an extra, so the inner screen receives its
                    // types along with it.
                    notificationInnerIntent.putExtra("feature", feature);
                    context.startActivity(notificationInnerIntent);
                }
            });
        }
    }

    private void bindTypeRow(ToggleViewHolder holder, int position) {
        if (items.get(position) instanceof NotificationsSettingsFeature) {
            // current row is one of the notifications categories so
            // we need to show the title and the enable / disable switch
            final NotificationsSettingsFeature feature = (NotificationsSettingsFeature) items.get(position);
            holder.title.setText(TranslationManager.getInstance().translate(feature.getTitleKey()));
            // Recycled rows may carry an earlier GONE state, so visibility is set on every bind.
            if (feature.getDescriptionKey() == null) {
                // no description use the title only
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(TranslationManager.getInstance().translate(feature.getDescriptionKey()));
            }
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // no-op so that setting the initial value below does not call the server
                }
            });
            // init value from feature object
            holder.toggle.setChecked(feature.isAllowNotifications());
            // update when the switch is changed
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                    // Without access, a message is shown and no request is sent.
                    if (!AccessChecker.getInstance().hasAccess(context)) {
                        DisplayUtils.showAccessDeniedMessage();
                        return;
                    }

                    // make a server call
                    Call<HAValidationResult> call = HomeAutomationApiClient.getInstance2().getNotificationsApi()
                            .postNotificationsSetting(siteId,
                                                      new PostNotificationsSettingRequest(
                                                      token, feature.getFeatureId(), null, isChecked));
                    // Sent asynchronously, and the callbacks refer to this feature object, not to
                    // a position.
                    call.enqueue(new Callback<HAValidationResult>() {
                        @Override
                        public void onResponse(Call<HAValidationResult> call, Response<HAValidationResult> response) {
                            // Success requires both an HTTP success and a body whose status is
                            // PASSED. Anything else leaves the model unchanged, and the rebind
                            // calls setChecked with the stored value, which turns the switch back.
                            if (!response.isSuccessful() || !(response.body() != null && "PASSED".equals(response.body().getStatus()))) {
                                //not allowed
                                notifyDataSetChanged();
                            } else {
                                // update model
                                feature.setAllowNotifications(isChecked);
                                // The model is updated before notifying, so the rebind shows the
                                // new value.
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<HAValidationResult> call, Throwable throwable) {

                            // A network failure is handled like a rejection: the rebind restores
                            // the switch from the unchanged model.
                            notifyDataSetChanged();
                        }
                    });

                }
            });

        } else if (items.get(position) instanceof NotificationsSettingsType){
            final NotificationsSettingsType type = (NotificationsSettingsType) items.get(position);
            holder.title.setText(TranslationManager.getInstance().translate(type.getTitleKey()));
            // Type rows never show a subtitle, and it is hidden again on every bind of a recycled
            // row.
            holder.subtitle.setVisibility(View.GONE);
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // no-op so that setting the initial value below does not call the server
                }
            });
            // init value from type object
            holder.toggle.setChecked(type.isAllowNotifications());
            // update when the switch is changed
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                    // The same access check as feature toggles: denial shows a message and sends
                    // nothing.
                    if (!AccessChecker.getInstance().hasAccess(context)) {
                        DisplayUtils.showAccessDeniedMessage();
                        return;
                    }

                    // make a server call
                    Call<HAValidationResult> call = HomeAutomationApiClient.getInstance2().getNotificationsApi()
                            .postNotificationsSetting(siteId,
                                                      new PostNotificationsSettingRequest(
                                                      token, featureKey, type.getTypeId(), isChecked));
                    // Type requests carry featureKey and the type id, while feature requests carry
                    // the feature id and a null type.
                    call.enqueue(new Callback<HAValidationResult>() {
                        @Override
                        public void onResponse(Call<HAValidationResult> call, Response<HAValidationResult> response) {
                            // As with features, the type's flag changes only on a PASSED response,
                            // and every outcome rebinds from the model.
                            if (!response.isSuccessful() || !(response.body() != null && "PASSED".equals(response.body().getStatus()))) {
                                //not allowed
                                notifyDataSetChanged();
                            } else {
                                // update model
                                type.setAllowNotifications(isChecked);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<HAValidationResult> call, Throwable throwable) {

                            // A failure rebinds with the unchanged flag.
                            notifyDataSetChanged();
                        }
                    });

                }
            });
        }
    }

    private FeatureViewHolder createFeatureHolder(ViewGroup viewGroup) {
        // Inflated against the parent but not attached, because RecyclerView attaches it.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.notificationFeatureItem, viewGroup, false);
        return new FeatureViewHolder(root);
    }

    private ToggleViewHolder createTypeHolder(ViewGroup viewGroup) {
        // The toggle layout must contain the title, subtitle and toggle ids that ToggleViewHolder
        // looks up.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.notificationToggleItem, viewGroup, false);
        return new ToggleViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing is bound before setItems supplies a list.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A feature with a non-empty type list returns 0 (navigation), while a null or empty list
        // returns 1 (toggle). Every type returns 1.
        if (items.get(position) instanceof NotificationsSettingsFeature) {
            // feature row can have an action or a toggle based on if it has or not types
            if (((NotificationsSettingsFeature) items.get(position)).getTypes() != null
                && !((NotificationsSettingsFeature) items.get(position)).getTypes().isEmpty()) {
                return 0;
            } else {
                return 1;
            }
        } else if (items.get(position) instanceof NotificationsSettingsType) {
            return 1;
        }

        // Unrecognized objects fall back to the navigation layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // The same getItemViewType result chose the holder in onCreateViewHolder, so the cast
        // matches the created holder.
        if (getItemViewType(position) == 0) {
            bindFeatureRow((FeatureViewHolder) baseViewHolder, position);
        } else if (getItemViewType(position) == 1) {
            bindTypeRow((ToggleViewHolder) baseViewHolder, position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return createFeatureHolder(viewGroup);
        } else if (viewType == 1) {
            return createTypeHolder(viewGroup);
        }
        // getItemViewType returns only 0 or 1, so this fallback is reached only when a caller
        // passes another view type.
        return createFeatureHolder(viewGroup);
    }

    public void setFeatureKey(String featureKey) {
        this.featureKey = featureKey;
    }

    public void setItems(List<Object> items) {
        // Only replaces the list, and the caller must notify the adapter for the rows to refresh.
        this.items = items;
    }

    /**
     * A shared base class that lets one adapter hold both row holder types.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FeatureViewHolder extends BaseViewHolder {
        private final View divider;
        private final TextView label;
        private final TextView title;
        private final TextView subtitle;

        FeatureViewHolder(final View root) {
            super(root);

            // The container view, which bindFeatureRow uses as the click target.
            this.divider = root.findViewById(ViewIds.container);
            this.title = root.findViewById(ViewIds.title);
            this.subtitle = root.findViewById(ViewIds.subtitle);
            this.label = root.findViewById(ViewIds.label);
            // Uses the adapter's context. The label font is set once, when the holder is created,
            // not on each bind.
            this.label.setTypeface(ResourcesCompat.getFont(context, FontRes.labelFont));
        }
    }

    class ToggleViewHolder extends BaseViewHolder {

        private final View divider;
        private final TextView title;
        private final TextView subtitle;
        private final ToggleButton toggle;

        ToggleViewHolder(final View root) {
            super(root);

            this.divider = root.findViewById(ViewIds.container);
            this.title = root.findViewById(ViewIds.title);
            this.subtitle = root.findViewById(ViewIds.subtitle);
            // Bound rows replace this toggle's listener twice on each bind, first with a no-op and
            // then with the server call.
            this.toggle = root.findViewById(ViewIds.toggle);

        }
    }
}
