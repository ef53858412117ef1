// Stand-in for the HTML5+ runtime's ICore (io.dcloud, no registry serves it): the core handle and its status listener.
package io.dcloud.common.DHInterface;

public interface ICore {

    interface ICoreStatusListener {
        void onCoreReady(ICore core);

        void onCoreInitEnd(ICore core);

        boolean onCoreStop();
    }
}
