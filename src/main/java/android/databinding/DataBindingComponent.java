package android.databinding;

/**
 * The component interface the data binding compiler normally generates. This app declares no
 * binding adapters that need an instance, so it has no methods.
 */
public interface DataBindingComponent {
}
