package androidx.databinding;

/**
 * The component interface the DataBinding compiler generates for the app's binding adapters.
 * The app declares no instance binding adapters, so it has no methods.
 */
public interface DataBindingComponent {
}
