// Part of the stand-in for the app's backend API server (the real one can't be had):
// one handler for one request path.
package backend;

public interface Route {
    Reply handle(Call call) throws Exception;
}
