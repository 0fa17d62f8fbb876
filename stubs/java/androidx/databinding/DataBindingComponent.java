// Stand-in for the interface the data-binding compiler generates in each app (the scholarship
// SDK's binding classes name it). No binding adapters are used, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
