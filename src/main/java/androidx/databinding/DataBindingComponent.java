package androidx.databinding;

/**
 * The app's binding component. Every binding adapter the layouts use is a static method, so the
 * component holds no adapter instances.
 */
public interface DataBindingComponent {
}
