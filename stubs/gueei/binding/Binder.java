// Stand-in for Android-Binding's Binder, which no registry serves: it inflates a layout as the
// activity's content and gives each view whose layout names binding:background="field" the
// background that the view model's Observable field holds, following its changes.
package gueei.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

public class Binder {
    private static final String NAMESPACE = "http://www.gueei.com/android-binding/";

    public static View setAndBindContentView(Activity activity, int layoutId, final Object viewModel) {
        final LayoutInflater inflater = activity.getLayoutInflater().cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Only binding:background is read here. A view carrying any other binding:
                // attribute is inflated normally and left unbound, whereas Android-Binding binds
                // many attributes, such as text.
                String field = attrs.getAttributeValue(NAMESPACE, "background");
                if (field == null) {
                    return null;
                }
                try {
                    View view = name.indexOf('.') < 0 ? inflater.onCreateView(context, parent, name, attrs)
                            : inflater.createView(context, name, null, attrs);
                    bindBackground(view, (Observable<?>) viewModel.getClass().getField(field).get(viewModel));
                    return view;
                } catch (ReflectiveOperationException e) {
                    throw new InflateException(e);
                }
            }

            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        View root = inflater.inflate(layoutId, null);
        activity.setContentView(root);
        return root;
    }

    private static void bindBackground(final View view, final Observable<?> observable) {
        Runnable update = new Runnable() {
            public void run() {
                view.setBackground((Drawable) observable.get());
            }
        };
        update.run();
        observable.subscribe(update);
    }
}
