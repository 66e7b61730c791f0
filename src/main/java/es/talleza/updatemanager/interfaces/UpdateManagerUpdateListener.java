package es.talleza.updatemanager.interfaces;

public interface UpdateManagerUpdateListener {
    void onUpdateDownloadStart();
    void onUpdateDownloadReady(String downloadedFilePath);
    void onUpdateDownloadError(int reason);
    //Este método se lanza cuando debemos desinstalar el paquete indicado.
    void onNeedToUninstallPackage(String packagetoUninstall);
}
