// Stand-in for the AndroidResources library: the app only creates it.
package uk.co.martinpearman.b4a.androidresources;

public class AndroidResources {
}
